/*
 * Stand-in for the sites the launcher talks to, which can't be reached from here: the launcher
 * API, the gate (session and handshake checks, ban look-ups), a plain Microsoft-style sign-in
 * (device code, verification page, token polling, login, profile) and a file host. One JDK
 * HttpServer on 127.0.0.1; every answer is computed from the JSON data file it is started with
 * and from the request.
 *
 *   java -cp <classes>:<gson.jar> standin.StandInServer stubs/data/standin.json [port]
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInServer {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final JsonObject data;
    private final Path files;

    private static final class DeviceCode {
        final String userCode;
        final long expiresAt;
        volatile String player;
        volatile boolean handedOut;

        DeviceCode(String userCode, long expiresAt) {
            this.userCode = userCode;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, DeviceCode> deviceCodes = new ConcurrentHashMap<>();
    /** Microsoft token -> player, then game access token -> player, then gate session -> player. */
    private final Map<String, String> microsoftTokens = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private StandInServer(JsonObject data, Path files, int port) throws IOException {
        this.data = data;
        this.files = files.toAbsolutePath().normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port; files are served from the "files" folder beside the data file. */
    public static StandInServer start(Path dataFile, int port) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        Path dir = dataFile.toAbsolutePath().getParent();
        return new StandInServer(data, dir.resolve("files"), port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 18765;
        StandInServer server = start(Paths.get(args.length > 0 ? args[0] : "stubs/data/standin.json"), port);
        System.out.println("Stand-in server on " + server.baseUrl());
    }

    /** The live data: changes show in the next answers. */
    public JsonObject data() {
        return data;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            synchronized (data) {
                route(ex, path, query);
            }
        } catch (RuntimeException e) {
            json(ex, 500, error(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        switch (path) {
            case "/api/config": section(ex, "config"); return;
            case "/api/status": section(ex, "status"); return;
            case "/api/downloads": section(ex, "downloads"); return;
            case "/api/modpacks": section(ex, "modpacks"); return;
            case "/api/player": player(ex, query.getOrDefault("name", "")); return;
            case "/api/launcher/android/update": androidUpdate(ex, query.getOrDefault("version", "")); return;
            case "/gate/api/config": gateConfig(ex); return;
            case "/gate/api/ban": banLookup(ex, query.getOrDefault("name", ""), query.getOrDefault("uuid", "")); return;
            case "/gate/api/launcher/session": session(ex); return;
            case "/gate/api/launcher/handshake": handshake(ex); return;
            case "/signin/devicecode": deviceCode(ex); return;
            case "/signin/verify": verify(ex); return;
            case "/signin/token": token(ex); return;
            case "/signin/login": login(ex); return;
            case "/signin/profile": profile(ex); return;
            default:
                if (path.startsWith("/files/")) {
                    file(ex, path.substring("/files/".length()));
                } else {
                    json(ex, 404, error("not found"));
                }
        }
    }

    // ── launcher API ─────────────────────────────────────────────────────────

    private void section(HttpExchange ex, String name) throws IOException {
        if (data.has(name)) json(ex, 200, data.get(name));
        else json(ex, 404, error(name + " not configured"));
    }

    private void player(HttpExchange ex, String name) throws IOException {
        JsonObject found = findByName(data.getAsJsonArray("players"), name);
        JsonObject out = found == null ? new JsonObject() : found.deepCopy();
        out.addProperty("ok", true);
        out.addProperty("found", found != null);
        if (found == null) out.addProperty("name", name);
        json(ex, 200, out);
    }

    /** hasUpdate and belowMinimum are computed against the version the launcher sends. */
    private void androidUpdate(HttpExchange ex, String version) throws IOException {
        if (!data.has("android")) {
            json(ex, 404, error("android not configured"));
            return;
        }
        JsonObject android = data.getAsJsonObject("android");
        JsonObject out = android.deepCopy();
        String latest = str(android, "latestVersion");
        String min = str(android, "minVersion");
        String url = str(android, "downloadUrl");
        out.addProperty("currentVersion", version);
        out.addProperty("available", !latest.isEmpty() && !url.isEmpty());
        out.addProperty("hasUpdate", !latest.isEmpty() && compareVersions(latest, version) > 0);
        out.addProperty("belowMinimum", !min.isEmpty() && compareVersions(version, min) < 0);
        out.addProperty("checkedAt", Instant.now().toString());
        json(ex, 200, out);
    }

    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("[.-]"), pb = b.trim().split("[.-]");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            long x = i < pa.length ? leadingNumber(pa[i]) : 0, y = i < pb.length ? leadingNumber(pb[i]) : 0;
            if (x != y) return Long.compare(x, y);
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && end < 18 && Character.isDigit(s.charAt(end))) end++;
        return end == 0 ? 0 : Long.parseLong(s.substring(0, end));
    }

    // ── gate ─────────────────────────────────────────────────────────────────

    private void gateConfig(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        out.addProperty("launcherSessionUrl", baseUrl() + "/gate/api/launcher/session");
        out.addProperty("launcherHandshakeUrl", baseUrl() + "/gate/api/launcher/handshake");
        json(ex, 200, out);
    }

    private void banLookup(HttpExchange ex, String name, String uuid) throws IOException {
        JsonObject ban = activeBan(name, uuid);
        JsonObject out = new JsonObject();
        out.addProperty("banned", ban != null);
        if (ban != null) {
            out.add("ban", ban);
            if (gate().has("notice")) out.add("notice", gate().get("notice"));
        }
        json(ex, 200, out);
    }

    /** The first ban of the player (by name or dashless uuid) that has not expired. */
    private JsonObject activeBan(String name, String uuid) {
        JsonArray bans = gate().has("bans") ? gate().getAsJsonArray("bans") : new JsonArray();
        String plainUuid = uuid.replace("-", "");
        for (JsonElement e : bans) {
            JsonObject ban = e.getAsJsonObject();
            boolean match = (!name.isEmpty() && str(ban, "name").equalsIgnoreCase(name.trim()))
                    || (!plainUuid.isEmpty() && str(ban, "uuid").replace("-", "").equalsIgnoreCase(plainUuid));
            if (!match) continue;
            String expires = str(ban, "expires");
            boolean permanent = ban.has("permanent") && ban.get("permanent").getAsBoolean();
            if (!permanent && !expires.isEmpty() && OffsetDateTime.parse(expires).toInstant().isBefore(Instant.now())) continue;
            return ban;
        }
        return null;
    }

    private JsonObject gate() {
        return data.has("gate") ? data.getAsJsonObject("gate") : new JsonObject();
    }

    private void session(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String player = accessTokens.get(str(body, "accessToken"));
        if (player == null) {
            json(ex, 401, error("正版令牌无效，请重新登录"));
            return;
        }
        String token = randomToken();
        sessions.put(token, player);
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        out.addProperty("token", token);
        json(ex, 200, out);
    }

    private void handshake(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String player = sessions.get(str(body, "token"));
        if (player == null || !body.has("v") || body.get("v").getAsInt() != 2) {
            json(ex, 401, error("票据无效或已过期"));
            return;
        }
        JsonObject ban = activeBan(player, uuidOf(player));
        if (ban != null) {
            JsonObject out = error("你已被封禁");
            out.add("ban", ban);
            json(ex, 403, out);
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        json(ex, 200, out);
    }

    // ── sign-in ──────────────────────────────────────────────────────────────

    private JsonObject signin() {
        return data.has("signin") ? data.getAsJsonObject("signin") : new JsonObject();
    }

    private void deviceCode(HttpExchange ex) throws IOException {
        long interval = signin().has("interval") ? signin().get("interval").getAsLong() : 5;
        long expiresIn = signin().has("expiresIn") ? signin().get("expiresIn").getAsLong() : 900;
        String device = randomToken();
        String user = randomToken().substring(0, 8).toUpperCase(Locale.ROOT);
        deviceCodes.put(device, new DeviceCode(user, System.currentTimeMillis() + expiresIn * 1000));
        JsonObject out = new JsonObject();
        out.addProperty("device_code", device);
        out.addProperty("user_code", user);
        out.addProperty("verification_uri", baseUrl() + "/signin/verify");
        out.addProperty("interval", interval);
        out.addProperty("expires_in", expiresIn);
        json(ex, 200, out);
    }

    /** GET: the page where the code and a player name are entered; POST: completes it. */
    private void verify(HttpExchange ex) throws IOException {
        // A real Microsoft verification page makes the user sign in to an account; here any
        // non-empty name paired with a live user code completes the code, and that name becomes
        // the player.
        if (!"POST".equals(ex.getRequestMethod())) {
            html(ex, 200, "<form method=post>代码 <input name=code> 玩家名 <input name=name> <button>登录</button></form>");
            return;
        }
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String code = form.getOrDefault("code", "").trim();
        String name = form.getOrDefault("name", "").trim();
        for (DeviceCode device : deviceCodes.values()) {
            if (device.userCode.equalsIgnoreCase(code) && System.currentTimeMillis() < device.expiresAt && !name.isEmpty()) {
                device.player = name;
                html(ex, 200, "已登录，可以关闭此页面");
                return;
            }
        }
        html(ex, 400, "代码无效或已过期");
    }

    private void token(HttpExchange ex) throws IOException {
        // RFC 8628 token polling reports pending and expired as OAuth errors
        // ("authorization_pending", "expired_token") with HTTP 400; this stub answers 200 with a
        // status field of "pending", "expired" or "ok".
        DeviceCode device = deviceCodes.get(str(body(ex), "device_code"));
        JsonObject out = new JsonObject();
        if (device == null || System.currentTimeMillis() >= device.expiresAt || device.handedOut) {
            out.addProperty("status", "expired");
        } else if (device.player == null) {
            out.addProperty("status", "pending");
        } else {
            device.handedOut = true;
            String token = randomToken();
            microsoftTokens.put(token, device.player);
            out.addProperty("status", "ok");
            out.addProperty("access_token", token);
        }
        json(ex, 200, out);
    }

    /** Microsoft token -> game access token, refused for players listed as owning no game. */
    private void login(HttpExchange ex) throws IOException {
        // One call turns the sign-in token into a game access token, whereas the real Minecraft
        // sign-in passes through Xbox Live and XSTS tokens first.
        String player = microsoftTokens.get(str(body(ex), "token"));
        if (player == null) {
            json(ex, 401, error("登录令牌无效"));
            return;
        }
        JsonArray noGame = signin().has("noGame") ? signin().getAsJsonArray("noGame") : new JsonArray();
        for (JsonElement e : noGame) {
            if (e.getAsString().equalsIgnoreCase(player)) {
                json(ex, 403, error("该账户没有购买游戏"));
                return;
            }
        }
        String token = randomToken();
        accessTokens.put(token, player);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", token);
        json(ex, 200, out);
    }

    private void profile(HttpExchange ex) throws IOException {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        String player = accessTokens.get(auth.replaceFirst("^Bearer ", ""));
        if (player == null) {
            json(ex, 401, error("未登录"));
            return;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", uuidOf(player));
        out.addProperty("name", player);
        String skin = "skins/" + player + ".png";
        JsonArray skins = new JsonArray();
        if (Files.isRegularFile(files.resolve(skin))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("state", "ACTIVE");
            entry.addProperty("url", baseUrl() + "/files/" + skin);
            skins.add(entry);
        }
        out.add("skins", skins);
        json(ex, 200, out);
    }

    static String uuidOf(String player) {
        // Ids here are derived from the lower-cased name, so every spelling-case of a name gets
        // the same id; the real profile service returns the id stored with the account.
        return UUID.nameUUIDFromBytes(("Player:" + player.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
    }

    // ── files ────────────────────────────────────────────────────────────────

    private void file(HttpExchange ex, String relative) throws IOException {
        Path file = files.resolve(URLDecoder.decode(relative, StandardCharsets.UTF_8)).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            json(ex, 404, error("no such file"));
            return;
        }
        ex.sendResponseHeaders(200, Files.size(file));
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file, out);
        }
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    private static JsonObject findByName(JsonArray list, String name) {
        if (list == null) return null;
        for (JsonElement e : list) {
            if (str(e.getAsJsonObject(), "name").equalsIgnoreCase(name.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("ok", false);
        out.addProperty("error", message);
        return out;
    }

    private static String randomToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement parsed = text.isBlank() ? null : JsonParser.parseString(text);
        return parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void json(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    private static void html(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "text/html; charset=utf-8", "<!doctype html><meta charset=utf-8><body>" + body + "</body>");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
