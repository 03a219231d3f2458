/*
 * Robolectric checks of SkinPreviewRenderer's pixel mapping. The checks use a synthetic 64-wide
 * skin in which each opaque texel's colour encodes its own coordinates. Each assertion can
 * therefore name the exact source texel expected at an output pixel. The skin comes in modern (64
 * tall) and legacy (32 tall) forms, and both the head and the front and back body renders are
 * tested.
 */
package com.renlalin.fcl.ui.main;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkinPreviewRendererTest {

    private static final SkinPreviewRenderer RENDERER = SkinPreviewRenderer.INSTANCE;

    /** Each texel's colour names its coordinates; the second-layer areas are left transparent. */
    private static Bitmap skin(int height) {
        // Height 64 gives a modern skin and 32 a legacy one; the overlay test below changes with
        // it.
        Bitmap skin = Bitmap.createBitmap(64, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < 64; x++) {
                // Transparent areas: the hat (rows 0-15, columns 32+), and for 64-tall skins rows
                // 32-47 plus columns 0-15 and 48-63 of rows 48+. Without these areas a second
                // layer would cover the base texels being checked.
                boolean overlay = (y < 16 && x >= 32) || (height == 64 && y >= 32 && y < 48)
                        || (height == 64 && y >= 48 && (x < 16 || x >= 48));
                skin.setPixel(x, y, overlay ? Color.TRANSPARENT : texel(x, y));
            }
        }
        return skin;
    }

    private static int texel(int x, int y) {
        // x*4 and y*4 stay within 0..252 for coordinates below 64, so every texel gets a distinct
        // colour.
        return Color.argb(255, x * 4, y * 4, 128);
    }

    @Test
    public void headTakesTheFaceAndDrawsTheHatOverIt() {
        Bitmap skin = skin(64);
        // Texel (41, 9) sits 32 columns right of face texel (9, 9), in the hat area that skin()
        // left transparent.
        skin.setPixel(41, 9, Color.RED);
        Bitmap head = RENDERER.renderHead(skin);
        assertEquals(64, head.getWidth());
        assertEquals(texel(8, 8), head.getPixel(0, 0));
        assertEquals(texel(15, 15), head.getPixel(63, 63));
        // 64/8 = 8 pixels per face texel: pixel (20, 35) gives (8+20/8, 8+35/8) = (10, 12).
        assertEquals(texel(10, 12), head.getPixel(20, 35));
        // The hat texel (41, 9) covers the face texel (9, 9), i.e. pixels 8..15.
        assertEquals(Color.RED, head.getPixel(12, 12));
    }

    @Test
    public void bodyFrontAndBackOfAModernSkin() {
        Bitmap skin = skin(64);
        Bitmap front = RENDERER.renderBody(skin, true);
        assertEquals(128, front.getHeight());
        assertEquals(texel(8, 8), front.getPixel(16, 0));       // head
        // Body is 32 texels tall, so 128/32 = 4 pixels per texel. Body starts at pixel (16, 32),
        // so (20, 40) gives (20+1, 20+2) = (21, 22).
        assertEquals(texel(21, 22), front.getPixel(20, 40));    // body
        assertEquals(texel(44, 20), front.getPixel(0, 32));     // right arm
        // Left arm spans pixels 48-63: (52, 36) gives (36+1, 52+1) = (37, 53) from its own area.
        assertEquals(texel(37, 53), front.getPixel(52, 36));    // left arm, own texture
        assertEquals(texel(4, 20), front.getPixel(16, 80));     // right leg
        assertEquals(texel(21, 52), front.getPixel(36, 80));    // left leg, own texture

        Bitmap back = RENDERER.renderBody(skin, false);
        // Back renders read the back faces, e.g. the head's back face starts at texel (24, 8).
        assertEquals(texel(24, 8), back.getPixel(16, 0));
        assertEquals(texel(32, 20), back.getPixel(16, 32));
        // Seen from behind, the right limbs are on the right.
        assertEquals(texel(52, 20), back.getPixel(48, 32));     // right arm, back face
        assertEquals(texel(44, 52), back.getPixel(0, 32));      // left arm, back face
        assertEquals(texel(12, 20), back.getPixel(32, 80));     // right leg, back face
        assertEquals(texel(28, 52), back.getPixel(16, 80));     // left leg, back face
    }

    @Test
    public void legacySkinsRepeatTheRightLimbs() {
        Bitmap skin = skin(32);
        Bitmap front = RENDERER.renderBody(skin, true);
        // With no left-limb area in a 32-tall skin, the left arm's first column shows texel (44,
        // 20), as the right arm's does at (0, 32), so the copy is not flipped there.
        assertEquals(texel(44, 20), front.getPixel(48, 32));
        assertEquals(texel(4, 20), front.getPixel(32, 80));
        // The body front still maps from (20, 20) on a legacy skin.
        assertEquals(texel(20, 20), front.getPixel(16, 32));
        Bitmap back = RENDERER.renderBody(skin, false);
        assertEquals(texel(52, 20), back.getPixel(48, 32));
        assertEquals(texel(12, 20), back.getPixel(32, 80));
    }
}
