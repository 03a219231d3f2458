/*
 * Provides a blocking HTTP client for the server's JSON endpoints. Each public fetch method builds
 * a path. get then opens a connection to BASE plus that path, sets fixed timeouts and a
 * User-Agent, and reads the whole response as UTF-8. Gson maps that text onto one of the nested
 * field-only classes. Any network, HTTP or parsing failure becomes a null return, so callers must
 * check for null and cannot tell the causes apart. Android rejects network calls on the main
 * thread, so these must run elsewhere.
 */
package com.renlalin.fcl.ui.main;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Fhm site API client. */
public final class FhmApi {

    /**
     * Resolved once when the class loads: a system property wins, then the FHM_API_BASE
     * environment variable, then the built-in default. Paths are appended directly and start with
     * '/'.
     */
    public static final String BASE = System.getProperty("fhm.api.base",
            System.getenv().getOrDefault("FHM_API_BASE", "https://api.launcher.example"));

    /**
     * Gson instances are thread-safe, so one is shared by all calls.
     */
    private static final Gson GSON = new Gson();

    private FhmApi() {}

    /**
     * Uses a 6s connect timeout and an 8s read timeout. getInputStream throws for status 400 and
     * above, so error responses reach the callers as exceptions. The body is fully buffered and
     * decoded as UTF-8 regardless of the declared charset, and disconnect runs even if reading
     * fails.
     */
    private static String get(String path) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
        conn.setConnectTimeout(6000);
        conn.setReadTimeout(8000);
        conn.setRequestProperty("User-Agent", "ExampleLauncher-Android");
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }


    /**
     * Field names match the JSON keys directly; absent keys leave null, zero or false.
     */
    @SuppressWarnings("unused")
    public static final class Modpack {
        public String id;
        public String name;
        public String version;
        public String mcVersion;
        public String loader;
        public String loaderVersion;
        public String downloadUrl;
        public long sizeBytes;
        public boolean recommended;
        public String releaseNotes;
    }
    /**
     * The JSON key "default" is a Java keyword, hence the SerializedName mapping to defaultId.
     * list starts empty, so an absent key does not leave it null.
     */
    @SuppressWarnings("unused")
    public static final class Modpacks { @SerializedName("default") public String defaultId; public List<Modpack> list = java.util.Collections.emptyList(); }

    /**
     * announcement is a plain string, while announcementInfo has the structured Announcement type
     * that AnnouncementDialog accepts. latencyMs is boxed, so a missing value stays null rather
     * than 0.
     */
    @SuppressWarnings("unused")
    public static final class Status {
        public boolean online;
        public String version;
        public Players players;
        public Tps tps;
        public Playtime playtime;
        public String announcement;

        public Announcement announcementInfo;

        public Double latencyMs;
        public List<World> worlds = java.util.Collections.emptyList();
    }

    public static final class Players { public int online; public int max; }
    /**
     * Each TPS value defaults to 20 when its key is missing.
     */
    public static final class Tps { public double oneMinute = 20, fiveMinute = 20, fifteenMinute = 20; }
    public static final class Playtime { public long totalSeconds; public int onlinePlayers; public int trackedPlayers; }
    public static final class Announcement {
        public boolean enabled;
        public String title;
        public String body;
        public String level;
        public String updatedAt;
        public String linkUrl;
        public String linkText;
    }
    /**
     * day and players are boxed, so missing values stay null instead of 0.
     */
    public static final class World { public String name; public Integer day; public String time; public String weather; public String difficulty; public String environment; public Integer players; }

    public static final class Config {
        public String address;
        public String serverAddress;
        public String serverName;
        public Announcement announcement;
        public AndroidUpdate android;
    }

    public static final class Downloads {
        public List<ChangelogRelease> changelog = java.util.Collections.emptyList();
    }

    public static final class ChangelogRelease {
        public String version;
        public String label;
        public String date;
        public boolean current;
        public List<ChangelogItem> items = java.util.Collections.emptyList();
    }

    public static final class ChangelogItem {
        public String type;
        public String text;
    }

    @SuppressWarnings("unused")
    public static final class AndroidUpdate {
        public boolean enabled;
        public boolean available;
        public boolean hasUpdate;
        public boolean forceUpdate;
        public boolean belowMinimum;
        public String platform;
        public String packageName;
        public String abi;
        public String latestVersion;
        public String currentVersion;
        public String minVersion;
        public String releaseNotes;
        public String publishedAt;
        public String checkedAt;
        public long sizeBytes;
        public int minSdk;
        public String downloadUrl;
        public String sha256;
    }

    public static final class Player {
        @SuppressWarnings("unused")
        public boolean ok;
        public boolean found;
        public String name;
        public boolean online;
        public long playtimeSeconds;
        public long todaySeconds;
        public long weekSeconds;
        public String firstPlayed;
        public String lastSeen;
    }

    /**
     * Returns null on any network, HTTP or JSON failure; Gson also returns null for an empty body.
     */
    public static Status status() {
        try { return GSON.fromJson(get("/api/status"), Status.class); } catch (Exception e) { return null; }
    }

    public static Config config() {
        try { return GSON.fromJson(get("/api/config"), Config.class); } catch (Exception e) { return null; }
    }

    public static Downloads downloads() {
        try { return GSON.fromJson(get("/api/downloads"), Downloads.class); } catch (Exception e) { return null; }
    }

    /**
     * A null or empty name returns null without any request. The name is URL-encoded as UTF-8, so
     * spaces and non-ASCII characters survive in the query.
     */
    public static Player player(String name) {
        if (name == null || name.isEmpty()) return null;
        try {
            return GSON.fromJson(get("/api/player?name=" + URLEncoder.encode(name, "UTF-8")), Player.class);
        } catch (Exception e) { return null; }
    }

    @SuppressWarnings("unused")
    public static Modpacks modpacks() {
        try { return GSON.fromJson(get("/api/modpacks"), Modpacks.class); } catch (Exception e) { return null; }
    }

    /**
     * A null version is sent as an empty query value rather than being omitted.
     */
    public static AndroidUpdate androidUpdate(String currentVersion) {
        try {
            String version = currentVersion == null ? "" : currentVersion;
            return GSON.fromJson(get("/api/launcher/android/update?version=" + URLEncoder.encode(version, "UTF-8")), AndroidUpdate.class);
        } catch (Exception e) { return null; }
    }
}
