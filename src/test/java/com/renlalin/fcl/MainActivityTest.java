/*
 * Robolectric tests of MainActivity: sidebar clicks move the pager and the selected state between
 * home and about, and the first-start agreement screen shows its summary and full text, finishes
 * on refusal and stays away once accepted.
 */
package com.renlalin.fcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.databinding.ActivityMainBinding;
import com.renlalin.fcl.databinding.FragmentEulaBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void sidebarSwitchesBetweenHomeAndAbout() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            ActivityMainBinding binding = ActivityMainBinding.bind(activity.findViewById(R.id.background));
            // Home is page 0 and its sidebar item starts selected; the header shows the app
            // version prefixed by v.
            assertEquals(0, binding.uiLayout.getCurrentItem());
            assertTrue(binding.home.isSelected());
            assertEquals("v" + activity.getString(R.string.app_version), binding.fhmVersionText.getText().toString());

            binding.about.performClick();
            // Runs the work the click posted to the main looper before the about page's version
            // view is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            // About is page 3, and the selection moves off home.
            assertEquals(3, binding.uiLayout.getCurrentItem());
            assertTrue(binding.about.isSelected());
            assertFalse(binding.home.isSelected());
            TextView version = activity.findViewById(R.id.about_version);
            assertEquals("v" + activity.getString(R.string.app_version), version.getText().toString());

            binding.home.performClick();
            assertEquals(0, binding.uiLayout.getCurrentItem());
            assertTrue(binding.home.isSelected());
        }
    }

    @Test
    public void firstStartShowsTheAgreementUntilItIsAccepted() throws Exception {
        // Built without startMain, so nothing accepts the agreement; the agreement screen is the
        // first child of the content view.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            FragmentEulaBinding eula = FragmentEulaBinding.bind(
                    ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
            assertEquals(View.VISIBLE, eula.summaryParent.getVisibility());
            // Tapping the second tab hides the summary and shows the full text, which loads in the
            // background.
            eula.tabLayout.getChildAt(1).performClick();
            assertEquals(View.GONE, eula.summaryParent.getVisibility());
            assertEquals(View.VISIBLE, eula.eulaParent.getVisibility());
            // Waits for the loaded text; by then the progress view is gone.
            TestUtil.waitFor(() -> eula.eula.getText().toString().contains("最终用户许可协议"));
            assertEquals(View.GONE, eula.progress.getVisibility());
            // Disagree finishes the activity without recording acceptance.
            eula.disagree.performClick();
            assertTrue(activity.isFinishing());
        }
        // Start 0 still shows the agreement and accepts it through next; start 1 then has no next
        // view and goes straight home.
        for (int start = 0; start < 2; start++) {
            try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
                MainActivity activity = controller.get();
                assertEquals(start == 0, activity.findViewById(R.id.next) != null);
                if (start == 0) activity.findViewById(R.id.next).performClick();
                TestUtil.waitForHome(activity);
            }
        }
    }

}
