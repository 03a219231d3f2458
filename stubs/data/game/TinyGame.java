/*
 * The sample modpack's game, standing in for the real game, which is not rebuilt here: it prints
 * what it was given (arguments, the renderer from FHM_RENDERER) and exits. For a renderer that its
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
        for (String broken : System.getProperty("fhm.broken.renderers", "").split(",")) {
            if (!broken.isBlank() && broken.trim().equals(renderer)) {
                System.out.println("Failed to create backend OpenGL");
                System.exit(1);
            }
        }
        System.out.println("TinyGame exited");
    }
}
