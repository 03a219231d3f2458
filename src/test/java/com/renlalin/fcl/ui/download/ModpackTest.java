/*
 * Tests modpack installation started from MainActivity's home screen. openInstaller opens the
 * installer and waits until the server row shows the pack. A local file chosen through the
 * document picker, the server row, or a pasted remote link then leads to the modpack page.
 * Pressing install writes a version into the selected profile's FCLGameRepository, whose files the
 * tests inspect directly. The cases are a successful install that becomes the selected version, a
 * name that is already taken, and a corrupt archive that must leave the game directory empty.
 */
package com.renlalin.fcl.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonParser;
import com.renlalin.fcl.R;
import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.TestUtil;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.game.FCLGameRepository;
import com.renlalin.fcl.game.ModpackInstaller;
import com.renlalin.fcl.setting.Profiles;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ModpackTest {

    /**
     * Resolved against the working directory the tests run in; the local test copies it, and
     * aTakenNameIsRefused installs it directly.
     */
    public static final Path SAMPLE = Paths.get("stubs/data/files/modpacks/fhm-sample.zip");

    /**
     * Gives each test its own folder for pack files, which is removed after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }


    /** Home's "install modpack", then waits for the server row to show the pack. */
    private static void openInstaller(MainActivity activity) throws InterruptedException {
        // Idling first lets the home screen finish its setup before the click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.fhm_install_pack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server row is filled asynchronously, so the test polls until it shows the pack name
        // and version before using any row.
        TestUtil.waitFor(() -> TestUtil.text(activity, R.id.server_text).equals("繁花梦整合包 v1.0.0"));
    }

    /**
     * modpack_name exists only once the modpack page is shown, so the null check stops the text
     * from being read before that view is present.
     */
    private static void waitForModpackPage(MainActivity activity) throws InterruptedException {
        TestUtil.waitFor(() -> activity.findViewById(R.id.modpack_name) != null
                && TestUtil.text(activity, R.id.modpack_name).equals("繁花梦整合包"));
    }

    @Test
    public void localPackInstallsAndIsSelected() throws Exception {
        File local = tmp.newFile("pack.zip");
        // TemporaryFolder.newFile has already created an empty file, so the copy needs
        // REPLACE_EXISTING or it fails.
        Files.copy(SAMPLE, local.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            openInstaller(activity);
            activity.findViewById(R.id.local).performClick();
            // The local row starts an ACTION_OPEN_DOCUMENT request for a result; sending back a
            // file Uri simulates the user picking the copied pack.
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(local)));
            waitForModpackPage(activity);
            assertEquals("版本 1.0.0", TestUtil.text(activity, R.id.version));
            assertEquals("繁花梦", TestUtil.text(activity, R.id.author));

            ((EditText) activity.findViewById(R.id.name)).setText("FHM");
            // After install the UI returns home, at ViewPager2 item 0, with the new version under
            // the chosen name shown and selected.
            activity.findViewById(R.id.install).performClick();
            TestUtil.waitFor(() -> TestUtil.text(activity, R.id.version_name).equals("FHM"));
            assertEquals("Minecraft 1.20.1", TestUtil.text(activity, R.id.version_hint));
            assertEquals(0, ((ViewPager2) activity.findViewById(R.id.ui_layout)).getCurrentItem());

            FCLGameRepository repository = Profiles.getSelectedProfile().getRepository();
            assertEquals("FHM", Profiles.getSelectedProfile().getSelectedVersion());
            // The version JSON's id follows the chosen name. Mods go under the version root and
            // config under the base directory, and exactly one versions entry exists.
            assertEquals("FHM", JsonParser.parseString(repository.readVersionJson("FHM")).getAsJsonObject().get("id").getAsString());
            assertTrue(new File(repository.getVersionRoot("FHM"), "mods/mcef.jar").isFile());
            assertTrue(new File(repository.getBaseDirectory(), "config/fhm.properties").isFile());
            assertEquals(1, new File(repository.getBaseDirectory(), "versions").list().length);
        }
    }

    @Test
    public void serverAndRemoteRowsDownloadThenOpenThePage() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            openInstaller(activity);
            activity.findViewById(R.id.server).performClick();
            waitForModpackPage(activity);

            // Going home and reopening the installer lets the remote row be tried in the same
            // activity.
            activity.findViewById(R.id.home).performClick();
            openInstaller(activity);
            activity.findViewById(R.id.remote).performClick();
            // The remote row opens a dialog with a text field for the link; its positive button
            // starts the download.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText link = TestUtil.find(dialog.getWindow().getDecorView(), EditText.class);
            link.setText("http://127.0.0.1:18765/files/modpacks/fhm-sample.zip");
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForModpackPage(activity);
        }
    }


    @Test
    public void aTakenNameIsRefused() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            FCLGameRepository repository = Profiles.getSelectedProfile().getRepository();
            // The pack is installed directly as "FHM" so the name is already taken when the UI
            // tries to use it.
            ModpackInstaller.install(SAMPLE.toFile(), repository, "FHM");
            openInstaller(activity);
            activity.findViewById(R.id.server).performClick();
            waitForModpackPage(activity);
            ((EditText) activity.findViewById(R.id.name)).setText("FHM");
            // The clash is reported on the click itself, so the toast is checked without waiting,
            // and the count of versions stays at one.
            activity.findViewById(R.id.install).performClick();
            assertEquals("该名称已被其他版本使用", ShadowToast.getTextOfLatestToast());
            assertEquals(1, new File(repository.getBaseDirectory(), "versions").list().length);
        }
    }

    @Test
    public void aBrokenZipLeavesNoHalfMadeVersion() throws Exception {
        File broken = tmp.newFile("broken.zip");
        // The archive holds a modpack.json with only a name, one config file, and a version JSON
        // cut off mid-key. Installation therefore fails while parsing the version JSON, after the
        // config entry may already have been extracted.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(broken))) {
            zip.putNextEntry(new ZipEntry("modpack.json"));
            zip.write("{\"name\":\"坏包\"}".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("minecraft/config/a.txt"));
            zip.write("a".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("minecraft/versions/v/v.json"));
            zip.write("{\"id\":\"v\",\"mainCl".getBytes(StandardCharsets.UTF_8));
        }
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            openInstaller(activity);
            activity.findViewById(R.id.local).performClick();
            Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
            // The page shows the name taken from this pack's modpack.json, so waitForModpackPage,
            // which expects the sample's name, cannot be used here.
            TestUtil.waitFor(() -> activity.findViewById(R.id.modpack_name) != null
                    && TestUtil.text(activity, R.id.modpack_name).equals("坏包"));
            activity.findViewById(R.id.install).performClick();
            TestUtil.waitFor(() -> "安装失败：版本 JSON 无法解析".equals(ShadowToast.getTextOfLatestToast()));

            FCLGameRepository repository = Profiles.getSelectedProfile().getRepository();
            // A failed install must undo all its work: no version root, no extracted config and an
            // empty base directory.
            assertFalse(repository.getVersionRoot("坏包").exists());
            assertFalse(new File(repository.getBaseDirectory(), "config/a.txt").exists());
            assertEquals(0, repository.getBaseDirectory().list().length);
        }
    }
}
