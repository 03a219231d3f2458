/*
 * Tests that MobileModCompat.disableIncompatible renames flagged mod jars to .disabled in a
 * version's mods folder, that ModManager then sees only the rest as active, and that enable
 * renames the returned list back.
 */
package com.privatro.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renlalin.fcl.game.FCLGameRepository;
import com.renlalin.fclcore.mod.LocalModFile;
import com.renlalin.fclcore.mod.ModManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MobileModCompatTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes a jar holding one UTF-8 entry, creating the parent folders first; the entry's name
     * and text are what decide whether the mod is flagged.
     */
    static void jar(File file, String entry, String content) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void disabledModsAreRestoredByEnable() throws Exception {
        FCLGameRepository repository = new FCLGameRepository(tmp.getRoot());
        File mods = new File(repository.getVersionRoot("pack"), "mods");
        // Three jars are flagged in three ways: a fabric.mod.json id, a mods.toml modId and a
        // bundled .dll; the fourth jar has an unflagged id and stays.
        jar(new File(mods, "mcef-2.1.jar"), "fabric.mod.json", "{\"id\":\"mcef\"}");
        jar(new File(mods, "ime.jar"), "META-INF/mods.toml", "[[mods]]\nmodId=\"ingameime\"\n");
        jar(new File(mods, "winonly.jar"), "natives/x.dll", "x");
        jar(new File(mods, "sodium.jar"), "fabric.mod.json", "{\"id\":\"sodium\"}");

        List<MobileModCompat.Disabled> disabled =
                MobileModCompat.INSTANCE.disableIncompatible(RuntimeEnvironment.getApplication(), repository, "pack");
        // There is one Disabled record per renamed jar, three here.
        assertEquals(3, disabled.size());
        assertTrue(new File(mods, "mcef-2.1.jar.disabled").isFile());
        assertTrue(new File(mods, "ime.jar.disabled").isFile());
        assertTrue(new File(mods, "winonly.jar.disabled").isFile());
        assertTrue(new File(mods, "sodium.jar").isFile());

        // refreshMods rescans the folder so the renamed files are seen; only the unflagged mod
        // reports active.
        ModManager manager = repository.getModManager("pack");
        manager.refreshMods();
        for (LocalModFile mod : manager.getMods()) {
            assertEquals(mod.getId().equals("sodium"), mod.isActive());
        }

        // Reversing the renames uses the records alone and removes the .disabled suffix again.
        MobileModCompat.INSTANCE.enable(disabled);
        assertTrue(new File(mods, "mcef-2.1.jar").isFile());
        assertTrue(new File(mods, "ime.jar").isFile());
        assertTrue(new File(mods, "winonly.jar").isFile());
        assertFalse(new File(mods, "mcef-2.1.jar.disabled").exists());
    }
}
