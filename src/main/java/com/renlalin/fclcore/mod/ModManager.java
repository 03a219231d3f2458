/*
 * Scans one mods folder and builds the list of mod files, reading each jar's id from its metadata.
 * refreshMods clears the list and refills it in sorted path order. Names ending in ".jar" count as
 * active and names ending in ".jar.disabled" as inactive. readId opens each file as a zip and
 * tries fabric.mod.json, then META-INF/mods.toml, then falls back to the file's name.
 */
package com.renlalin.fclcore.mod;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The mods of one version: every *.jar and *.jar.disabled in its mods folder. */
public class ModManager {

    /**
     * Finds a modId = "value" assignment, with optional spaces around the equals sign, and
     * captures the quoted value.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private final Path modsDirectory;
    private final List<LocalModFile> mods = new ArrayList<>();

    public ModManager(Path modsDirectory) {
        this.modsDirectory = modsDirectory;
    }

    public void refreshMods() throws IOException {
        // Cleared first, so a missing folder yields an empty list instead of stale entries.
        mods.clear();
        if (!Files.isDirectory(modsDirectory)) return;
        try (Stream<Path> files = Files.list(modsDirectory)) {
            // Sorting the paths gives the same order on every refresh.
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String fileName = file.getFileName().toString();
                boolean active = fileName.endsWith(".jar");
                if (!active && !fileName.endsWith(".jar.disabled")) continue;
                // The name is everything before the first ".jar"; both "a.jar" and
                // "a.jar.disabled" give "a".
                String name = fileName.substring(0, fileName.indexOf(".jar"));
                mods.add(new LocalModFile(file, readId(file, name), name, active));
            }
        }
    }

    public Collection<LocalModFile> getMods() {
        // Returns the live list, which the next refresh clears and refills.
        return mods;
    }

    /** fabric.mod.json's "id", else META-INF/mods.toml's modId, else the file name. */
    private static String readId(Path file, String fallback) {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            ZipEntry fabric = zip.getEntry("fabric.mod.json");
            if (fabric != null) {
                try (InputStreamReader reader = new InputStreamReader(zip.getInputStream(fabric), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Without an "id" key, the search falls through to the toml file.
                    if (json.has("id")) return json.get("id").getAsString();
                }
            }
            ZipEntry forge = zip.getEntry("META-INF/mods.toml");
            if (forge != null) {
                String toml = new String(zip.getInputStream(forge).readAllBytes(), StandardCharsets.UTF_8);
                Matcher matcher = MOD_ID.matcher(toml);
                // Only the first match is used when the toml declares several mods.
                if (matcher.find()) return matcher.group(1);
            }
        } catch (Exception ignored) {
            // Not a readable jar: the file name stands in.
        }
        // Reached when neither metadata file yields an id or when the file can't be opened as a
        // zip.
        return fallback;
    }
}
