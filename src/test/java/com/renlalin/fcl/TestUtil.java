package com.renlalin.fcl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalin.fcl.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds, for work that background threads post back. */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Starts MainActivity, accepts the agreement of a first start as a user would, and waits until
     * home has bound its first answer, so that no fetch of this activity posts into a later test.
     */
    public static ActivityController<MainActivity> startMain() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View next = controller.get().findViewById(R.id.next);
        if (next != null) next.performClick();
        waitForHome(controller.get());
        return controller;
    }

    /** Waits until home's status line has bound its first answer. */
    public static void waitForHome(Activity activity) throws InterruptedException {
        waitFor(() -> {
            TextView status = activity.findViewById(R.id.fhm_status_text);
            return status != null && status.getText().length() > 0;
        });
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view of the given class at or below view, depth first. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }
}
