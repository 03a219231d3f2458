/*
 * Keeps the launcher's state for one game directory: an FCLGameRepository rooted at .minecraft
 * under the app's files directory, the selected version id in the "launcher" SharedPreferences,
 * and each version's settings as JSON in a file inside that version's folder. getVersionSetting
 * and saveVersionSetting build the same path through getVersionRoot. Each read returns a new
 * object, so a change lasts only once it is passed to saveVersionSetting.
 */
package com.renlalin.fcl.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.renlalin.fcl.game.FCLGameRepository;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The game directory, its versions, the selected version and each version's settings. */
public class Profile {

    private static final Gson GSON = new Gson();
    private static final String KEY_SELECTED_VERSION = "selected_version";
    private static final String SETTING_FILE = "fhm-version.json";

    private final SharedPreferences preferences;
    private final FCLGameRepository repository;

    /**
     * Package-private, so code outside this package gets a Profile only from Profiles, which
     * builds it with the application context.
     */
    Profile(Context context) {
        this.preferences = context.getSharedPreferences("launcher", Context.MODE_PRIVATE);
        this.repository = new FCLGameRepository(new File(context.getFilesDir(), ".minecraft"));
    }

    public FCLGameRepository getRepository() {
        return repository;
    }

    /** The selected version if it is still installed, else null. */
    public String getSelectedVersion() {
        String id = preferences.getString(KEY_SELECTED_VERSION, null);
        // A stored id whose version is gone stays in the preferences but reads as null here, so
        // callers never get an uninstalled version.
        return id != null && repository.hasVersion(id) ? id : null;
    }

    public void setSelectedVersion(String id) {
        preferences.edit().putString(KEY_SELECTED_VERSION, id).apply();
    }

    /** A fresh copy read from the version's folder; defaults when none was saved. */
    public VersionSetting getVersionSetting(String id) {
        File file = new File(repository.getVersionRoot(id), SETTING_FILE);
        try {
            // Gson returns null for empty file content; that case and any exception, such as a
            // missing file, both fall through to the defaults.
            VersionSetting setting = GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), VersionSetting.class);
            if (setting != null) return setting;
        } catch (Exception ignored) {
            // Missing or unreadable: defaults.
        }
        return new VersionSetting();
    }

    public void saveVersionSetting(String id, VersionSetting setting) throws IOException {
        File file = new File(repository.getVersionRoot(id), SETTING_FILE);
        // Replaces the whole file; Files.write throws an IOException if the version's folder does
        // not exist.
        Files.write(file.toPath(), GSON.toJson(setting).getBytes(StandardCharsets.UTF_8));
    }
}
