/*
 * Tests MainActivity's home screen, whose server card, announcement bar and update dialog are
 * filled from the server that StandIn.start brings up. Each test edits the returned data or stops
 * the server before starting the activity, then checks views, toasts, the clipboard or shown
 * dialogs. shownDialogs counts dialogs across several startMain calls within one test. That count
 * is how the rules of one dialog per announcement and update dialogs only for newer versions are
 * checked.
 */
package com.renlalin.fcl.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlalin.fcl.R;
import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.TestUtil;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.ui.UIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Server data from StandIn.start; tests edit it before startMain to change what the home
     * screen receives.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        data = StandIn.start();
    }

    /**
     * Counts the dialogs shown so far in this test that contain the given view id, which
     * identifies the kind of dialog whichever activity showed it.
     */
    static long shownDialogs(int titleId) {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.findViewById(titleId) != null).count();
    }


    @Test
    public void onlineCardShowsTheServersStatus() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            assertEquals("在线", TestUtil.text(activity, R.id.fhm_status_text));
            assertEquals("繁花梦", TestUtil.text(activity, R.id.fhm_server_title));
            assertEquals("mc.server.example:25565", TestUtil.text(activity, R.id.fhm_server_addr));
            assertEquals("FHM-Core 1.4.2", TestUtil.text(activity, R.id.fhm_server_version));
            assertEquals("12", TestUtil.text(activity, R.id.fhm_stat_online));
            assertEquals("/ 100", TestUtil.text(activity, R.id.fhm_stat_max));
            assertEquals("1时2分", TestUtil.text(activity, R.id.fhm_stat_playtime));
            assertEquals("42", TestUtil.text(activity, R.id.fhm_stat_latency));
            assertEquals("ms", TestUtil.text(activity, R.id.fhm_stat_latency_unit));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.fhm_announcement_bar).getVisibility());
            assertEquals("周末活动", TestUtil.text(activity, R.id.fhm_announcement_title));
            assertEquals("活动说明 ›", TestUtil.text(activity, R.id.fhm_announcement_link));

            // Tapping the card copies the address shown on it to the clipboard.
            activity.findViewById(R.id.fhm_server_card).performClick();
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("mc.server.example:25565", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }

    @Test
    public void comingBackAfterAMinuteFetchesAgain() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            assertEquals("在线", TestUtil.text(activity, R.id.fhm_status_text));
            // Stopping the server makes any new fetch fail, so an offline status proves that
            // resume fetched again rather than keeping the earlier result.
            StandIn.stop();
            // A minute passes: the last fetch is made 61 s older.
            MainUI home = UIManager.getInstance().getMainUI();
            // lastRefreshAt is private in MainUI, so reflection moves it back 61 000 ms, making
            // the previous fetch over a minute old without waiting; pause then resume prompts the
            // refresh.
            Field lastRefreshAt = MainUI.class.getDeclaredField("lastRefreshAt");
            lastRefreshAt.setAccessible(true);
            lastRefreshAt.setLong(home, lastRefreshAt.getLong(home) - 61_000);
            controller.pause().resume();
            TestUtil.waitFor(() -> TestUtil.text(activity, R.id.fhm_status_text).equals("离线"));
        }
    }

    @Test
    public void homeShowsOfflineWhenNoServerAnswers() throws Exception {
        // The server is stopped before the activity starts, so the first fetch fails; the status
        // is polled because the failure is reported asynchronously.
        StandIn.stop();
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            TextView status = controller.get().findViewById(R.id.fhm_status_text);
            TestUtil.waitFor(() -> "离线".contentEquals(status.getText()));
            TextView footer = controller.get().findViewById(R.id.fhm_footer_hint);
            assertTrue(footer.getText().toString().contains("无法连接服务器"));
        }
    }

    @Test
    public void autoAddressShowsTheRouteHintInsteadOfCopying() throws Exception {
        // With "auto" the card shows a routing label instead of an address, and tapping it shows a
        // hint toast rather than copying.
        data.getAsJsonObject("config").addProperty("serverAddress", "auto");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            assertEquals("自动选路", TestUtil.text(activity, R.id.fhm_server_addr));
            activity.findViewById(R.id.fhm_server_card).performClick();
            assertTrue(ShadowToast.getTextOfLatestToast().contains("自动选择"));
        }
    }

    @Test
    public void announcementDialogShowsOncePerAnnouncement() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            // The announcement dialog is recognised by fhm_dialog_title; pressing OK closes it,
            // and the later starts show that this announcement is remembered.
            TestUtil.waitFor(() -> shownDialogs(R.id.fhm_dialog_title) == 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("周末活动", ((TextView) dialog.findViewById(R.id.fhm_dialog_title)).getText().toString());
            dialog.findViewById(R.id.fhm_dialog_ok).performClick();
        }
        // The same announcement after a restart: no second dialog.
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // After idling the count is still 1, so the restart showed no second dialog for the
            // same announcement.
            assertEquals(1, shownDialogs(R.id.fhm_dialog_title));
        }
        // Changing only the body counts as a new announcement, so the third start shows the dialog
        // again and brings the count to 2.
        data.getAsJsonObject("status").getAsJsonObject("announcementInfo").addProperty("body", "建筑大赛改到周日。");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            TestUtil.waitFor(() -> shownDialogs(R.id.fhm_dialog_title) == 2);
        }
    }

    @Test
    public void updateDialogOnlyForANewerVersion() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            // The check runs in a thread named fhm-update-check. Waiting until that thread is gone
            // and then idling means a count of zero shows no dialog was posted, not that one
            // simply hadn't arrived yet.
            TestUtil.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(t -> t.getName().equals("fhm-update-check")));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(0, shownDialogs(R.id.fhm_update_title));
        }
        // A latestVersion above the installed 1.2.0 makes the next start show the update dialog
        // with the version change and a visible later button.
        data.getAsJsonObject("android").addProperty("latestVersion", "1.3.0");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            TestUtil.waitFor(() -> shownDialogs(R.id.fhm_update_title) == 1);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本", ((TextView) dialog.findViewById(R.id.fhm_update_title)).getText().toString());
            assertTrue(((TextView) dialog.findViewById(R.id.fhm_update_meta)).getText().toString().startsWith("v1.2.0 → v1.3.0"));
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.fhm_update_later).getVisibility());
        }
    }
}
