/*
 * Runs one launch of the selected version on the calling thread, blocking it throughout. The steps
 * run in order: server and renderer choice, log-in with player-approved retries, the FhmGate
 * admission check, file download, temporary disabling of mobile-incompatible mods, Java selection,
 * command building and the game run. Every outcome reaches the player through the Ui callbacks,
 * and an exception thrown by run is shown as an alert rather than rethrown. FhmGate's suspend
 * functions are called through runBlocking. spec turns the version JSON into the JSON spec that
 * FhmCore.launchArgs turns into a command line.
 */
package com.renlalin.fcl.game;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privatro.core.FhmCore;
import com.privatro.manager.FhmGate;
import com.privatro.manager.RendererAuto;
import com.privatro.manager.ServerAuto;
import com.privatro.minecraft.MobileModCompat;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.setting.VersionSetting;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.auth.AuthInfo;
import com.renlalin.fclcore.launch.GameRuntime;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/**
 * Quick launch, blocking (run it off the main thread): server address, renderer, log-in, the
 * gate, game files, mobile-incompatible mods, Java, the launch command, the game, then the
 * renderer fallback after a graphics failure. Each outcome goes to the Ui.
 */
public class QuickLauncher {

    /** What the player sees of the launch. */
    public interface Ui {
        void status(String text);

        void toast(String text);

        void alert(String title, String message);

        void ban(FhmGate.BanRecord ban);

        /** The skip-login dialog; blocks until the player picks, true to try again. */
        boolean retryLogin(String error);

        void openInstaller();

        void openAccounts();
    }

    private final Context context;
    private final Profile profile;
    private final Ui ui;

    public QuickLauncher(Context context, Profile profile, Ui ui) {
        this.context = context;
        this.profile = profile;
        this.ui = ui;
    }

    /** The game's result, or null when a step stopped the launch. */
    public GameRuntime.Result launch() {
        String versionId = profile.getSelectedVersion();
        // Without a selected version, the player is sent to the modpack installer.
        if (versionId == null) {
            ui.toast("请先安装整合包");
            ui.openInstaller();
            return null;
        }
        Account account = Accounts.getSelectedAccount();
        // Without a selected account, the player is sent to the accounts page.
        if (account == null) {
            ui.toast("请先登录微软账户");
            ui.openAccounts();
            return null;
        }
        try {
            return run(versionId, account);
        } catch (Exception e) {
            // Any exception from the steps, including a missing Java or version JSON, ends as the
            // launch-failed alert with a null result.
            ui.alert("启动失败", message(e));
            return null;
        }
    }

    private GameRuntime.Result run(String versionId, Account account) throws Exception {
        FCLGameRepository repository = profile.getRepository();
        String versionJson = repository.readVersionJson(versionId);
        JsonObject version = JsonParser.parseString(versionJson).getAsJsonObject();
        VersionSetting setting = profile.getVersionSetting(versionId);

        ui.status("正在选择服务器线路…");
        ServerAuto.apply(context, setting);
        String renderer = RendererAuto.apply(context, versionId, repository.getGameVersion(versionId), setting);
        ui.toast("渲染器：" + renderer);

        ui.status("正在登录…");
        AuthInfo auth = null;
        // Loops until logIn succeeds. retryLogin blocks this thread on the dialog, and declining
        // returns null with no further alert.
        while (auth == null) {
            try {
                auth = account.logIn();
            } catch (Exception e) {
                if (!ui.retryLogin(message(e))) return null;
            }
        }

        ui.status("正在进行进服校验…");
        AuthInfo admitted = auth;
        // runBlocking makes this thread wait for the suspend call; a null result admits the
        // account, and any other value is the refusal text.
        String refusal = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FhmGate.admit(admitted, cont));
        if (refusal != null) {
            FhmGate.BanRecord ban = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> FhmGate.banOf(admitted.getUsername(), admitted.getUuid(), cont));
            // If a ban record exists, the ban dialog with its appeal button replaces the plain
            // refusal alert.
            if (ban != null) ui.ban(ban);
            else ui.alert("无法进入服务器", refusal);
            return null;
        }

        ui.status("正在检查游戏文件…");
        File versionDir = repository.getVersionRoot(versionId);
        File gameDir = repository.getBaseDirectory();
        FhmCore.DownloadReport report = FhmCore.INSTANCE.download(
                FhmCore.INSTANCE.plan(versionJson, versionDir.getPath(), gameDir.getPath()), 8);
        // Any failed file stops the launch, and each failure is listed as its target and error.
        if (!report.isClean()) {
            StringBuilder text = new StringBuilder("以下文件下载失败，启动已停止：");
            for (FhmCore.DownloadReport.Failure failure : report.getFailures()) {
                text.append('\n').append(failure.getTarget()).append("：").append(failure.getError());
            }
            ui.alert("文件下载失败", text.toString());
            return null;
        }

        // The mods disabled here are re-enabled in the finally block below, even if Java lookup or
        // the game run throws.
        List<MobileModCompat.Disabled> disabled = MobileModCompat.INSTANCE.disableIncompatible(context, repository, versionId);
        if (!disabled.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (MobileModCompat.Disabled mod : disabled) names.add(mod.getName() + "（" + mod.getReason() + "）");
            ui.toast("已暂时停用不兼容的模组：" + String.join("、", names));
        }
        GameRuntime.Result result;
        try {
            // A version JSON without javaVersion requires Java 8.
            int major = version.has("javaVersion") ? version.getAsJsonObject("javaVersion").get("majorVersion").getAsInt() : 8;
            FhmCore.JavaRuntime java = null;
            for (FhmCore.JavaRuntime candidate : FhmCore.INSTANCE.scanJava(javaHomes())) {
                // Picks the lowest major version that still meets the requirement. For a
                // requirement of 17 with candidates 8, 21 and 17, 8 is skipped, 21 is taken, then
                // 17 replaces it. Among equal majors, the first one found stays.
                if (candidate.getMajor() >= major && (java == null || candidate.getMajor() < java.getMajor())) java = candidate;
            }
            // Throwing here still re-enables the mods before the launch-failed alert appears.
            if (java == null) throw new IllegalStateException("没有找到 Java " + major + " 或更高版本");

            List<String> command = FhmCore.INSTANCE.launchArgs(spec(version, versionId, versionDir, gameDir, auth, setting, java));
            ui.status("游戏运行中…");
            // Blocks until the game process exits.
            result = GameRuntime.run(command, gameDir, setting.getRenderer());
            File log = new File(versionDir, "logs/latest.log");
            log.getParentFile().mkdirs();
            // The game's output overwrites versions/<id>/logs/latest.log on each run.
            Files.write(log.toPath(), result.log.getBytes(StandardCharsets.UTF_8));
        } finally {
            MobileModCompat.INSTANCE.enable(disabled);
        }

        // Only a non-zero exit whose log RendererAuto judges fatal moves on to the next renderer;
        // a null next means every renderer has failed.
        if (result.exitCode != 0 && RendererAuto.isFatalGraphicsLog(result.log)) {
            String next = RendererAuto.onGraphicsFailure(context);
            ui.alert("渲染器启动失败", next != null ? "下次启动将使用 " + next : "所有渲染器都已失败，请在设置中手动选择渲染器");
        } else {
            ui.alert("游戏已退出", "退出代码 " + result.exitCode);
        }
        return result;
    }

    /** The runtimes the app ships under files/runtime/java, and the one it runs on. */
    private List<String> javaHomes() {
        List<String> homes = new ArrayList<>();
        // listFiles returns null when runtime/java does not exist; only subfolders count as Java
        // homes.
        File[] shipped = new File(context.getFilesDir(), "runtime/java").listFiles(File::isDirectory);
        if (shipped != null) for (File home : shipped) homes.add(home.getPath());
        // The runtime this app runs on is always the last candidate.
        homes.add(System.getProperty("java.home"));
        return homes;
    }

    /** fhm-core's launch spec from the version JSON, the account and the version's settings. */
    private static String spec(JsonObject version, String versionId, File versionDir, File gameDir, AuthInfo auth,
                               VersionSetting setting, FhmCore.JavaRuntime java) {
        JsonArray classpath = new JsonArray();
        if (version.has("libraries")) {
            for (JsonElement library : version.getAsJsonArray("libraries")) {
                JsonObject downloads = library.getAsJsonObject().getAsJsonObject("downloads");
                // Libraries without a downloads.artifact entry add nothing to the classpath.
                if (downloads == null || !downloads.has("artifact")) continue;
                String path = downloads.getAsJsonObject("artifact").get("path").getAsString();
                classpath.add(new File(gameDir, "libraries/" + path).getPath());
            }
        }
        // The version's own jar goes after all the libraries on the classpath.
        classpath.add(new File(versionDir, versionId + ".jar").getPath());
        JsonObject arguments = version.has("arguments") ? version.getAsJsonObject("arguments") : new JsonObject();

        JsonObject variables = new JsonObject();
        variables.addProperty("auth_player_name", auth.getUsername());
        variables.addProperty("auth_uuid", auth.getUuid());
        variables.addProperty("auth_access_token", auth.getAccessToken());
        variables.addProperty("user_type", auth.getUserType());
        variables.addProperty("version_name", versionId);
        variables.addProperty("game_directory", gameDir.getPath());
        variables.addProperty("assets_root", new File(gameDir, "assets").getPath());
        // Without an assetIndex, the index name is the empty string.
        variables.addProperty("assets_index_name", version.has("assetIndex")
                ? version.getAsJsonObject("assetIndex").get("id").getAsString() : "");

        JsonObject spec = new JsonObject();
        // The Java binary is taken as <home>/bin/java of the chosen runtime.
        spec.addProperty("java", new File(java.getPath(), "bin/java").getPath());
        spec.add("jvmArgs", strings(arguments.get("jvm")));
        spec.add("classpath", classpath);
        // A version JSON without mainClass throws here, and launch reports it as a failed launch.
        spec.addProperty("mainClass", version.get("mainClass").getAsString());
        spec.add("gameArgs", gameArgs(version, arguments, setting.getServerIp()));
        spec.add("variables", variables);
        return spec.toString();
    }

    /**
     * The game arguments: "arguments.game", or before 1.13 the "minecraftArguments" string, then
     * the server to join when the address is set (port 25565 when it names none).
     */
    private static JsonArray gameArgs(JsonObject version, JsonObject arguments, String address) {
        JsonArray args = strings(arguments.get("game"));
        // minecraftArguments is used only when the JSON has no arguments object; it is split on
        // runs of whitespace.
        if (!version.has("arguments") && version.has("minecraftArguments")) {
            for (String arg : version.get("minecraftArguments").getAsString().trim().split("\\s+")) args.add(arg);
        }
        if (address != null && !address.isBlank()) {
            int colon = address.lastIndexOf(':');
            args.add("--server");
            // Splits at the last colon: "host:25566" gives host "host" and port "25566", and plain
            // "host" gets port 25565.
            args.add(colon < 0 ? address : address.substring(0, colon));
            args.add("--port");
            args.add(colon < 0 ? "25565" : address.substring(colon + 1));
        }
        return args;
    }

    /** The plain string arguments; rule-bound ones are left out. */
    private static JsonArray strings(JsonElement list) {
        JsonArray out = new JsonArray();
        if (list == null || !list.isJsonArray()) return out;
        for (JsonElement item : list.getAsJsonArray()) {
            // Object entries carry rules and are skipped; only plain strings are kept.
            if (item.isJsonPrimitive()) out.add(item.getAsString());
        }
        return out;
    }

    private static String message(Exception e) {
        // An exception without a message is named by its class, for example
        // "NullPointerException".
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }
}
