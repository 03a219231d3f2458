/*
 * Checks RendererAuto's ordered renderer candidates for each game version and device, and checks
 * that apply falls back to the first candidate once every one has failed.
 */
package com.privatro.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.renlalin.fcl.setting.VersionSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RendererAutoTest {

    private static final String OPENGL = "acaf8100-bbaf-4d68-b30d-38bf42fcd640";
    private static final String VULKAN = "18d93f17-ff53-a319-fa61-58709a77bf87";
    private static final String AUTO = "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31";
    private static final String LEGACY = "f7e985d8-6d4c-f63c-d9f1-06074dab823a";

    @Test
    public void candidatesFollowTheVersionAndAllFailedStartsOverFromTheTop() {
        Application app = RuntimeEnvironment.getApplication();
        // For 1.16.5 LEGACY comes first; for 1.20.1 it moves to the end, behind OPENGL and AUTO.
        assertEquals(List.of(LEGACY, OPENGL, AUTO), RendererAuto.INSTANCE.candidates(app, "1.16.5"));
        assertEquals(List.of(OPENGL, AUTO, LEGACY), RendererAuto.INSTANCE.candidates(app, "1.20.1"));
        // VULKAN is offered only after the package manager reports the feature, and it is placed
        // right after OPENGL.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.vulkan.version", true);
        assertEquals(List.of(OPENGL, VULKAN, AUTO, LEGACY), RendererAuto.INSTANCE.candidates(app, "26.1"));

        // Failures are recorded under the key "old"; once all three candidates have failed, apply
        // starts over at LEGACY, the head of the list.
        for (String id : List.of(LEGACY, OPENGL, AUTO)) RendererAuto.INSTANCE.recordFailure(app, "old", id);
        VersionSetting setting = new VersionSetting();
        RendererAuto.apply(app, "old", "1.16.5", setting);
        assertEquals(LEGACY, setting.getRenderer());
    }
}
