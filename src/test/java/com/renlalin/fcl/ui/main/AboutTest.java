/*
 * Tests MainActivity's About page: the update check against the server from StandIn.start, and the
 * agreement dialog. check clicks the update button and returns the newest AlertDialog once it
 * differs from the one shown before the click. checkUpdateCoversEveryAnswer uses this by editing
 * the "android" section of the server data between clicks and reading each new dialog's message
 * and buttons.
 */
package com.renlalin.fcl.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renlalin.fcl.R;
import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.TestUtil;
import com.renlalin.fcl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /** Clicks "check update" and returns the dialog it opens. */
    private static AlertDialog check(MainActivity activity) throws InterruptedException {
        // The answer arrives asynchronously, so the dialog from before the click is kept to tell
        // the new dialog apart from an older one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.about_check_update).performClick();
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the message view of a platform AlertDialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void checkUpdateCoversEveryAnswer() throws Exception {
        // The server is started inside this test rather than in a @Before method, so
        // aboutAgreementOpensTheEula runs without it.
        JsonObject data = StandIn.start();
        JsonObject android = data.getAsJsonObject("android");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.about).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView hint = activity.findViewById(R.id.about_hint);

            // With the unchanged data the dialog reports the current version and the page's hint
            // also reads up to date.
            AlertDialog upToDate = check(activity);
            assertEquals("当前已是最新版本 v1.2.0", message(upToDate));
            assertEquals("已是最新版本", hint.getText().toString());

            // A higher latestVersion yields a newer-version dialog whose positive button opens
            // downloadUrl in another activity.
            android.addProperty("latestVersion", "1.3.0");
            AlertDialog newer = check(activity);
            assertTrue(message(newer).startsWith("新版本 v1.3.0（当前 v1.2.0）"));
            assertEquals("前往下载", newer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            newer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://docs.example/download/launcher.apk",
                    shadowOf(activity).getNextStartedActivity().getDataString());

            // With downloadUrl empty, the positive button falls back to the plain dialog_positive
            // label.
            android.addProperty("downloadUrl", "");
            AlertDialog notDownloadable = check(activity);
            assertEquals(activity.getString(R.string.dialog_positive),
                    notDownloadable.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

            // Each later edit changes the answer: latestVersion emptied, then enabled set to
            // false, then the whole section removed, which the app reports as a failure to reach
            // the update server.
            android.addProperty("latestVersion", "");
            assertEquals("服务端还没有配置安卓安装包，请稍后再试", message(check(activity)));

            android.addProperty("enabled", false);
            assertEquals("安卓端下发已关闭", message(check(activity)));

            data.remove("android");
            assertEquals("无法连接更新服务器，请稍后再试", message(check(activity)));
        }
    }

    @Test
    public void aboutAgreementOpensTheEula() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.about).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.about_agreement).performClick();
            // The agreement dialog appears asynchronously, so the test polls until the latest
            // dialog is an AlertDialog before checking its message and title.
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = dialog.findViewById(android.R.id.message);
            assertNotNull(message);
            assertTrue(message.getText().toString().contains("最终用户许可协议"));
            assertEquals(activity.getString(R.string.legal_eula), shadowOf(dialog).getTitle().toString());
        }
    }
}
