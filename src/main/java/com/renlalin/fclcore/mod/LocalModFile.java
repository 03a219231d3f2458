/*
 * One mod file with its id, display name and enabled flag. The path is mutable because disable
 * renames the file on disk and then points the path at the new name.
 */
package com.renlalin.fclcore.mod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** One mod jar of a version's mods folder. */
public class LocalModFile {

    private Path file;
    private final String id;
    private final String name;
    /**
     * Kept apart from the path: setActive changes only this field and never touches the file.
     */
    private boolean active;

    public LocalModFile(Path file, String id, String name, boolean active) {
        this.file = file;
        this.id = id;
        this.name = name;
        this.active = active;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Path getFile() {
        return file;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** Renames x.jar to x.jar.disabled; getFile() then returns the new path. */
    public void disable() throws IOException {
        Path target = file.resolveSibling(file.getFileName() + ".disabled");
        // Files.move without options fails if the target already exists; the path field is updated
        // only after the move succeeds.
        Files.move(file, target);
        file = target;
    }
}
