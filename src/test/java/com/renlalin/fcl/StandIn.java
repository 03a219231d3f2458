/*
 * Starts one StandInServer per JVM, resets its shared JSON data from the sample file on each
 * start, and walks the server's sign-in endpoints over HTTP to get a game access token.
 */
package com.renlalin.fcl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;

import standin.StandInServer;

/** The stand-in server on 127.0.0.1:18765, where surefire's settings point the app. */
public final class StandIn {

    /**
     * This is a relative path, resolved against the test run's working directory.
     */
    public static final Path DATA = Paths.get("stubs/data/standin.json");
    /**
     * The field is static, so the server outlives a single test and later start calls reuse it.
     */
    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server if needed and resets its data to the sample file. */
    public static synchronized JsonObject start() throws IOException {
        if (server == null) server = StandInServer.start(DATA, 18765);
        // This is the live object the server answers from; it is emptied and refilled in place, so
        // the returned reference and the server keep sharing it.
        JsonObject data = server.data();
        JsonObject fresh = JsonParser.parseString(Files.readString(DATA)).getAsJsonObject();
        synchronized (data) {
            // The keys are copied first because removing entries while iterating keySet would
            // fail.
            for (String key : new ArrayList<>(data.keySet())) data.remove(key);
            for (String key : fresh.keySet()) data.add(key, fresh.get(key));
        }
        return data;
    }

    public static synchronized void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the sign-in as a player would and returns the game access token it issues. */
    public static String accessTokenFor(String player) throws IOException {
        // Posts in order: a device code, the verification form with the user code and player name,
        // the token request with the device code, then a login that trades that token for the game
        // token.
        JsonObject code = post("/signin/devicecode", "{}").getAsJsonObject();
        postForm("/signin/verify", "code=" + code.get("user_code").getAsString() + "&name=" + player);
        JsonObject token = post("/signin/token", "{\"device_code\":\"" + code.get("device_code").getAsString() + "\"}").getAsJsonObject();
        JsonObject login = post("/signin/login", "{\"token\":\"" + token.get("access_token").getAsString() + "\"}").getAsJsonObject();
        return login.get("access_token").getAsString();
    }

    public static int postForm(String path, String form) throws IOException {
        HttpURLConnection conn = open(path, "application/x-www-form-urlencoded", form);
        // Returns only the status code; the response body is not read.
        return conn.getResponseCode();
    }

    private static JsonElement post(String path, String json) throws IOException {
        HttpURLConnection conn = open(path, "application/json", json);
        // getInputStream throws IOException for an error status, so a failed step surfaces here as
        // an exception.
        return JsonParser.parseString(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static HttpURLConnection open(String path, String type, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:18765" + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", type);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return conn;
    }
}
