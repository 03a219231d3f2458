/*
 * The sample modpack's game, standing in for the real game, which is not rebuilt here: it prints
 * what it was given (arguments, the renderer from FHM_RENDERER, the mods its version folder holds)
 * and exits. For a renderer that its
 * version JSON lists as broken (-Dfhm.broken.renderers=id,id) it fails the way a broken graphics
 * backend does. Built into files/game/tiny-game.jar:
 *   javac --release 17 -d /tmp/tiny TinyGame.java && jar cfe files/game/tiny-game.jar TinyGame -C /tmp/tiny .
 */
public final class TinyGame {

    public static void main(String[] args) {
        String renderer = System.getenv().getOrDefault("FHM_RENDERER", "");
        System.out.println("TinyGame started");
        System.out.println("args: " + String.join(" ", args));
        System.out.println("renderer: " + renderer);
        String gameDir = ".", version = "";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = args[i + 1];
            if (args[i].equals("--version")) version = args[i + 1];
        }
        String[] mods = new java.io.File(gameDir, "versions/" + version + "/mods").list();
        if (mods != null) {
            java.util.Arrays.sort(mods);
            System.out.println("mods: " + String.join(", ", mods));
        }
        for (String broken : System.getProperty("fhm.broken.renderers", "").split(",")) {
            if (!broken.isBlank() && broken.trim().equals(renderer)) {
                System.out.println("Failed to create backend OpenGL");
                System.exit(1);
            }
        }
        System.out.println("TinyGame exited");
    }
}
