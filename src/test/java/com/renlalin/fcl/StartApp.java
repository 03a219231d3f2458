package com.renlalin.fcl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlalin.fcl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: starts the stand-in server (stubs/) with its sample data, then
 * MainActivity under Robolectric as on a first start. What a new user sees first, the agreement
 * screen, goes to target/screenshot.png; after "同意" is tapped, home with the server card goes
 * to target/screenshot-home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandIn.start();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            TextView summary = activity.findViewById(R.id.summary);
            TestUtil.waitFor(() -> summary.getWidth() > 0);
            screenshot(activity, "target/screenshot.png");
            activity.findViewById(R.id.next).performClick();
            TestUtil.waitForHome(activity);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            screenshot(activity, "target/screenshot-home.png");
        }
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(path);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot written to " + out.getAbsolutePath());
    }
}
