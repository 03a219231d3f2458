/*
 * End-to-end Robolectric tests of the home screen's quick launch against the local server. Each
 * test signs in a player, installs the sample modpack as version FHM, may edit the version JSON or
 * the server config, then taps quick launch and waits for the dialog that ends it. Results are
 * read from that dialog, from toasts, from the game's logs/latest.log, from files in the version
 * folder and from saved settings; a missing log shows the game never started. The renderer, server
 * address and mod disabling chosen at launch all appear in the log.
 */
package com.renlalin.fcl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlalin.fcl.R;
import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.TestUtil;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.ui.download.ModpackTest;
import com.renlalin.fclcore.auth.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class QuickLaunchTest {

    /**
     * Renderer IDs, compared against the renderer line the game writes to its log and against the
     * saved setting.
     */
    private static final String OPENGL = "acaf8100-bbaf-4d68-b30d-38bf42fcd640";
    private static final String AUTO = "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31";
    private static final String LEGACY = "f7e985d8-6d4c-f63c-d9f1-06074dab823a";

    /**
     * The server's live data as returned by StandIn.start; editing it changes what the server
     * answers during the test.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        data = StandIn.start();
    }

    /** A signed-in player and the sample pack installed as "FHM" and selected. */
    private static File prepare(String player) throws Exception {
        // Both registries are initialised before use, and the account carries a token the server
        // actually issued.
        Accounts.init(RuntimeEnvironment.getApplication());
        Profiles.init(RuntimeEnvironment.getApplication());
        Accounts.addAccount(new Account(player, "uuid-" + player, StandIn.accessTokenFor(player), ""));
        Profile profile = Profiles.getSelectedProfile();
        // Installs into the selected profile's repository under the name FHM and selects that
        // version, so quick launch targets it.
        ModpackInstaller.install(ModpackTest.SAMPLE.toFile(), profile.getRepository(), "FHM");
        profile.setSelectedVersion("FHM");
        return profile.getRepository().getVersionRoot("FHM");
    }

    /** Taps quick launch and waits for the dialog that ends it. */
    private static AlertDialog launch(MainActivity activity, String title) throws InterruptedException {
        // The dialog showing before the tap is remembered, so an older dialog with the same title
        // cannot satisfy the wait.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(R.id.fhm_quick_launch).performClick();
        TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // Also waits for the start button's label to read 启动游戏 again, so a following launch begins
        // from the idle state.
        TestUtil.waitFor(() -> "启动游戏".contentEquals(((TextView) activity.findViewById(R.id.text_start)).getText()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // Reads the body text from the platform's message view of the alert.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Rewrites FHM.json in the version folder; this must run after prepare and before the launch
     * that reads the file.
     */
    private static void editVersionJson(File versionDir, java.util.function.Consumer<JsonObject> edit) throws Exception {
        File json = new File(versionDir, "FHM.json");
        JsonObject version = JsonParser.parseString(Files.readString(json.toPath())).getAsJsonObject();
        edit.accept(version);
        Files.writeString(json.toPath(), version.toString());
    }

    private static String log(File versionDir) throws Exception {
        // The launched game writes this log; tests read it after the exit dialog appears.
        return new String(Files.readAllBytes(new File(versionDir, "logs/latest.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void fullLaunchRunsTheGame() throws Exception {
        File versionDir = prepare("Alex");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            // An exit dialog with code 0 means the game ran to completion.
            AlertDialog done = launch(controller.get(), "游戏已退出");
            assertEquals("退出代码 0", message(done));
            String log = log(versionDir);
            assertTrue(log, log.contains("--username Alex"));
            assertTrue(log, log.contains("--server mc.server.example --port 25565"));
            assertTrue(log, log.contains("renderer: " + OPENGL));
            // The game saw mcef renamed while it ran, and the next line shows the rename was
            // undone after exit.
            assertTrue(log, log.contains("mods: mcef.jar.disabled, sodium.jar"));
            assertTrue(new File(versionDir, "mods/mcef.jar").isFile());
            assertTrue(new File(versionDir, "FHM.jar").isFile());
            // The toasts report the chosen renderer and each disabled mod with its reason.
            assertTrue(ShadowToast.showedToast("渲染器：通用 OpenGL 渲染器"));
            assertTrue(ShadowToast.showedToast("已暂时停用不兼容的模组：mcef（依赖电脑端 Chromium 运行时）"));
            // Launch-time choices are not saved.
            assertEquals("", Profiles.getSelectedProfile().getVersionSetting("FHM").getServerIp());
        }
    }

    @Test
    public void aVersionBefore113UsesItsArgumentStringAndTheServerPortDefaults() throws Exception {
        File versionDir = prepare("Alex");
        // The address has no port and is set in the server's live config; the launch still passes
        // port 25565.
        data.getAsJsonObject("config").addProperty("serverAddress", "mc.server.example");
        editVersionJson(versionDir, v -> {
            // Removing the arguments object makes the launcher fall back to the single
            // minecraftArguments string used by versions before 1.13.
            v.remove("arguments");
            v.addProperty("minecraftArguments", "--username ${auth_player_name} --version ${version_name} --gameDir ${game_directory}");
        });
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            launch(controller.get(), "游戏已退出");
            String log = log(versionDir);
            // The placeholders are filled with the player name, the version name and the game
            // directory.
            assertTrue(log, log.contains("args: --username Alex --version FHM --gameDir "));
            assertTrue(log, log.contains("--server mc.server.example --port 25565"));
        }
    }

    @Test
    public void aBannedPlayerGetsTheBanNotice() throws Exception {
        File versionDir = prepare("Griefer");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            AlertDialog notice = launch(activity, "封禁通知");
            assertTrue(message(notice).contains("原因：恶意破坏他人建筑"));
            assertEquals("前往申诉", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // The positive button opens the appeal link as the next started activity.
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("https://docs.example/appeal", shadowOf(activity).getNextStartedActivity().getDataString());
            // No log means the game was never started.
            assertFalse(new File(versionDir, "logs/latest.log").exists());
        }
    }

    @Test
    public void aFailedLogInAsksToRetryOrCancel() throws Exception {
        File versionDir = prepare("Alex");
        // Adds a second account for the same player with a token the server never issued; the
        // failed login shows that the launch used it.
        Accounts.addAccount(new Account("Alex", "uuid-Alex", "expired-token", ""));
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.fhm_quick_launch).performClick();
            // The failure dialog is found through ShadowDialog by its retry view.
            TestUtil.waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.retry) != null);
            android.app.Dialog skip = ShadowDialog.getLatestDialog();
            assertEquals("登录失败：登录已失效，请重新登录", ((TextView) skip.findViewById(R.id.title)).getText().toString());
            // Cancel ends the launch: the start label resets and the game is not run.
            skip.findViewById(R.id.cancel).performClick();
            TestUtil.waitFor(() -> "启动游戏".contentEquals(((TextView) activity.findViewById(R.id.text_start)).getText()));
            assertFalse(new File(versionDir, "logs/latest.log").exists());
        }
    }

    @Test
    public void aFailedDownloadStopsTheLaunch() throws Exception {
        File versionDir = prepare("Alex");
        editVersionJson(versionDir, v -> v.getAsJsonArray("libraries").get(0).getAsJsonObject()
                .getAsJsonObject("downloads").getAsJsonObject("artifact")
                .addProperty("sha1", "0000000000000000000000000000000000000000"));
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            // The launch ends at the download step with a dialog naming the library whose artifact
            // entry was edited, and no game log is written.
            AlertDialog failed = launch(controller.get(), "文件下载失败");
            assertTrue(message(failed).contains("com.example:hello:1.0"));
            assertFalse(new File(versionDir, "logs/latest.log").exists());
        }
    }

    @Test
    public void aGraphicsFailureMovesTheNextLaunchToTheNextRenderer() throws Exception {
        File versionDir = prepare("Alex");
        editVersionJson(versionDir, v -> {
            JsonArray jvm = new JsonArray();
            // A JVM property that lists OPENGL as broken, so the launched game fails to create
            // that backend.
            jvm.add("-Dfhm.broken.renderers=" + OPENGL);
            // add replaces any existing jvm array in the arguments object.
            v.getAsJsonObject("arguments").add("jvm", jvm);
        });
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            AlertDialog failed = launch(controller.get(), "渲染器启动失败");
            // The failure is recorded, and the dialog names the renderer the next launch will use,
            // AUTO.
            assertEquals("下次启动将使用 自动选择", message(failed));
            assertTrue(log(versionDir).contains("Failed to create backend OpenGL"));

            // A second launch in the same activity moves to AUTO and exits normally.
            launch(controller.get(), "游戏已退出");
            assertTrue(log(versionDir).contains("renderer: " + AUTO));
        }
    }

    @Test
    public void settingsPageChoicesAreLeftAlone() throws Exception {
        File versionDir = prepare("Alex");
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.go_setting).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((EditText) activity.findViewById(R.id.address)).setText("my.own.server:25570");
            ((Spinner) activity.findViewById(R.id.renderer)).setSelection(3);
            activity.findViewById(R.id.save).performClick();
            assertEquals(LEGACY, Profiles.getSelectedProfile().getVersionSetting("FHM").getRenderer());

            // Back on home, quick launch keeps the saved address and renderer instead of choosing
            // its own.
            activity.findViewById(R.id.home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            launch(activity, "游戏已退出");
            String log = log(versionDir);
            // host:port is split into the --server and --port arguments.
            assertTrue(log, log.contains("--server my.own.server --port 25570"));
            assertTrue(log, log.contains("renderer: " + LEGACY));
        }
    }

    @Test
    public void withoutAVersionOrAnAccountItLeadsToTheInstallerOrTheAccountPage() throws Exception {
        // No account or version is prepared in this test.
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            ViewPager2 pager = activity.findViewById(R.id.ui_layout);
            activity.findViewById(R.id.fhm_quick_launch).performClick();
            // With no version installed, quick launch moves the pager to page 4.
            TestUtil.waitFor(() -> pager.getCurrentItem() == 4);

            Profile profile = Profiles.getSelectedProfile();
            ModpackInstaller.install(ModpackTest.SAMPLE.toFile(), profile.getRepository(), "FHM");
            profile.setSelectedVersion("FHM");
            // With a version installed but still no account, the start button moves the pager to
            // page 5.
            activity.findViewById(R.id.start).performClick();
            TestUtil.waitFor(() -> pager.getCurrentItem() == 5);
        }
    }
}
