/*
 * Reads and installs modpack zips into a FCLGameRepository. readManifest only parses modpack.json
 * from the zip's root. install checks the chosen name, calls unpack to extract minecraft/ into a
 * hidden temporary folder in the game directory, and rewrites the version JSON's id to the name.
 * It then moves every other file over its counterpart in the game directory and moves the version
 * folder to versions/<name> last. The finally block deletes whatever is left in the temporary
 * folder.
 */
package com.renlalin.fcl.game;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs a modpack: a zip holding modpack.json {name, version, author, description} and a
 * minecraft/ tree that is copied into the game directory, its single versions/&lt;id&gt;/ renamed
 * to the name the player gives.
 */
public final class ModpackInstaller {

    private static final Gson GSON = new Gson();
    private static final String ROOT = "minecraft/";

    public static final class Manifest {
        public String name;
        public String version;
        public String author;
        public String description;
    }

    private ModpackInstaller() {
    }

    public static Manifest readManifest(File zip) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            ZipEntry entry = file.getEntry("modpack.json");
            if (entry == null) throw new IOException("不是整合包：缺少 modpack.json");
            try (InputStreamReader reader = new InputStreamReader(file.getInputStream(entry), StandardCharsets.UTF_8)) {
                Manifest manifest = GSON.fromJson(reader, Manifest.class);
                // Gson returns null for an empty file, which is reported as an empty manifest.
                if (manifest == null) throw new IOException("modpack.json 为空");
                return manifest;
            }
        }
    }

    /**
     * Unpacks into a scratch folder of the game directory first, so that a broken zip leaves
     * nothing behind; the version folder is moved into place last.
     */
    public static void install(File zip, FCLGameRepository repository, String name) throws IOException {
        // Rejects an empty name, any name containing a path separator, and any name starting with
        // a dot, such as "..", ".x" or "a/b". This keeps the target a direct child of versions/
        // and apart from the ".install-" temporary folders.
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            throw new IOException("版本名称无效：" + name);
        }
        File target = repository.getVersionRoot(name);
        // An existing name is refused before anything is unpacked.
        if (target.exists()) throw new IOException("版本名称已被占用：" + name);
        Path gameDir = repository.getBaseDirectory().toPath();
        Files.createDirectories(gameDir);
        // The temporary folder lives inside the game directory itself; its name starts with
        // ".install-" and has a random suffix.
        Path scratch = Files.createTempDirectory(gameDir, ".install-");
        try {
            unpack(zip, scratch, name);
            Path versionDir = scratch.resolve("versions").resolve(name);
            Path json = versionDir.resolve(name + ".json");
            if (!Files.isRegularFile(json)) throw new IOException("整合包缺少版本 JSON");
            JsonObject version;
            try {
                version = JsonParser.parseString(Files.readString(json)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new IOException("版本 JSON 无法解析");
            }
            // The id becomes the player's name. For example, a pack version with id "1.20.1-forge"
            // installed as "MyPack" gets "id": "MyPack".
            version.addProperty("id", name);
            Files.writeString(json, GSON.toJson(version));

            // The paths are collected first and moved afterwards, so the tree is not changed while
            // the walk stream over it is still open.
            List<Path> files = new ArrayList<>();
            try (Stream<Path> walk = Files.walk(scratch)) {
                walk.filter(Files::isRegularFile).filter(p -> !p.startsWith(versionDir)).forEach(files::add);
            }
            for (Path file : files) {
                Path dest = gameDir.resolve(scratch.relativize(file).toString());
                Files.createDirectories(dest.getParent());
                // Pack files overwrite files already at the same path in the game directory.
                Files.move(file, dest, StandardCopyOption.REPLACE_EXISTING);
            }
            Files.createDirectories(target.getParentFile().toPath());
            // The version folder is moved last, so versions/<name>/<name>.json, which hasVersion
            // checks, appears only after every other file is in place.
            Files.move(versionDir, target.toPath());
        } finally {
            try (Stream<Path> walk = Files.walk(scratch)) {
                // Reverse order lists children before their parents, so each folder is empty by
                // the time it is deleted.
                walk.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }

    /** Copies minecraft/ into dir with the single version renamed to name. */
    private static void unpack(File zip, Path dir, String name) throws IOException {
        try (ZipFile file = new ZipFile(zip)) {
            Set<String> ids = new LinkedHashSet<>();
            for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements(); ) {
                String path = e.nextElement().getName();
                // For "minecraft/versions/pack/pack.json", split gives 4 parts and part 2 is
                // "pack". A bare directory entry "minecraft/versions/pack/" gives only 3 parts and
                // is not counted.
                if (path.startsWith(ROOT + "versions/") && path.split("/").length > 3) ids.add(path.split("/")[2]);
            }
            // Zero versions, or two or more, stop the install.
            if (ids.size() != 1) throw new IOException("整合包应当正好包含一个版本，实际为 " + ids.size() + " 个");
            String id = ids.iterator().next();
            for (Enumeration<? extends ZipEntry> e = file.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Directory entries are skipped; folders are created from each file's parent
                // below.
                if (!entry.getName().startsWith(ROOT) || entry.isDirectory()) continue;
                String relative = entry.getName().substring(ROOT.length());
                String versionPrefix = "versions/" + id + "/";
                if (relative.startsWith(versionPrefix)) {
                    String rest = relative.substring(versionPrefix.length());
                    // Only the top-level JSON and jar are renamed. With id "pack" and name
                    // "MyPack", versions/pack/pack.jar becomes versions/MyPack/MyPack.jar, while
                    // versions/pack/natives/a.so becomes versions/MyPack/natives/a.so.
                    if (rest.equals(id + ".json")) rest = name + ".json";
                    else if (rest.equals(id + ".jar")) rest = name + ".jar";
                    relative = "versions/" + name + "/" + rest;
                }
                Path dest = dir.resolve(relative).normalize();
                // After normalize, an entry such as "minecraft/../x" falls outside dir and stops
                // the install.
                if (!dest.startsWith(dir)) throw new IOException("整合包包含非法路径：" + entry.getName());
                Files.createDirectories(dest.getParent());
                try (InputStream in = file.getInputStream(entry)) {
                    // Without copy options, Files.copy fails when the destination exists, so two
                    // entries mapping to the same path stop the install with
                    // FileAlreadyExistsException.
                    Files.copy(in, dest);
                }
            }
        }
    }
}
