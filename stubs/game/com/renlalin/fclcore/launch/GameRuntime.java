/*
 * Stand-in for the device's game runtime (the JVM and renderer bridge that runs the game on the
 * phone), which is not rebuilt here: it runs the launch command as a local process, hands the
 * renderer id over in the FHM_RENDERER environment variable, and returns the exit code and
 * everything the game printed.
 */
package com.renlalin.fclcore.launch;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public final class GameRuntime {

    public static final class Result {
        public final int exitCode;
        public final String log;

        Result(int exitCode, String log) {
            this.exitCode = exitCode;
            this.log = log;
        }
    }

    private GameRuntime() {
    }

    /** Runs the command in workDir and waits for it to exit. */
    public static Result run(List<String> command, File workDir, String rendererId) throws IOException, InterruptedException {
        ProcessBuilder builder = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true);
        builder.environment().put("FHM_RENDERER", rendererId);
        Process process = builder.start();
        String log;
        try (InputStream out = process.getInputStream()) {
            log = new String(out.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new Result(process.waitFor(), log);
    }
}
