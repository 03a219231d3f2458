/*
 * Maps a game directory and a version id to that version's paths, for example
 * base/versions/1.20.1/1.20.1.json, and reads the version JSON. getGameVersion parses that JSON to
 * name the game version, and getModManager points a ModManager at the version's own mods folder.
 */
package com.renlalin.fcl.game;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renlalin.fclcore.mod.ModManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Installed versions under a game directory: versions/&lt;id&gt;/&lt;id&gt;.json in Mojang's format. */
public class FCLGameRepository {

    private final File baseDirectory;

    public FCLGameRepository(File baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public File getBaseDirectory() {
        return baseDirectory;
    }

    public boolean hasVersion(String id) {
        // A version folder without its JSON file does not count as installed.
        return getVersionJsonFile(id).isFile();
    }

    public File getVersionRoot(String id) {
        return new File(new File(baseDirectory, "versions"), id);
    }

    public File getVersionJsonFile(String id) {
        return new File(getVersionRoot(id), id + ".json");
    }

    public String readVersionJson(String id) throws IOException {
        // Reads the whole file as UTF-8 and throws IOException if it is missing.
        return new String(Files.readAllBytes(getVersionJsonFile(id).toPath()), StandardCharsets.UTF_8);
    }

    /** The game version the version runs: its "inheritsFrom", else its "id". */
    public String getGameVersion(String id) throws IOException {
        JsonObject json = JsonParser.parseString(readVersionJson(id)).getAsJsonObject();
        if (json.has("inheritsFrom")) return json.get("inheritsFrom").getAsString();
        // For example, {"id":"Fabric"} with no "inheritsFrom" gives "Fabric"; with neither key,
        // the id argument itself is returned.
        return json.has("id") ? json.get("id").getAsString() : id;
    }

    public ModManager getModManager(String id) {
        return new ModManager(new File(getVersionRoot(id), "mods").toPath());
    }
}
