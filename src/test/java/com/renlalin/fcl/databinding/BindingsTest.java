/*
 * Inflates every listed view-binding class through its static inflate method, so a layout that
 * lacks a bound view or has the wrong root type fails this test.
 */
package com.renlalin.fcl.databinding;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @Test
    public void everyBindingBindsItsLayout() throws Exception {
        Class<?>[] bindings = {
                ActivityMainBinding.class, DialogFhmAnnouncementBinding.class, DialogFhmUpdateBinding.class,
                DialogSkipLoginBinding.class, FragmentEulaBinding.class, ItemAboutBinding.class,
                PageModpackBinding.class, PageModpackSelectionBinding.class, UiAboutBinding.class,
                UiAccountBinding.class, UiChangelogBinding.class, UiMainBinding.class, UiProfileBinding.class,
                ViewCreateAccountMicrosoftBinding.class, ViewLoginProgressBinding.class,
        };
        // Inflates against the Robolectric application's context.
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (Class<?> binding : bindings) {
            // inflate throws NullPointerException naming the first missing view, or
            // ClassCastException for a wrong root.
            Object bound = binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            // The class name labels a null result.
            assertNotNull(binding.getSimpleName(), bound);
        }
    }
}
