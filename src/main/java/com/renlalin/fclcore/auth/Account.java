package com.renlalin.fclcore.auth;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** A Microsoft account: the player profile and the game access token the sign-in gave. */
public class Account {

    private String username;
    private String uuid;
    private String accessToken;
    private String skin;

    public Account(String username, String uuid, String accessToken, String skin) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.skin = skin;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    /** The skin's URL; null or empty when the profile has none. */
    public String getSkin() {
        return skin;
    }

    /** Checks the access token against the sign-in's profile; throws when it is no longer valid. */
    public AuthInfo logIn() throws IOException {
        fetchProfile(accessToken);
        return new AuthInfo(username, uuid, accessToken, "msa");
    }

    /** The game-profile service: property fhm.signin.base, else FHM_SIGNIN_BASE, else the real one. */
    private static final String PROFILE_BASE = System.getProperty("fhm.signin.base",
            System.getenv().getOrDefault("FHM_SIGNIN_BASE", "https://api.minecraftservices.com/minecraft"));

    /** The player's profile {id, name, skins: [{url}]} from the game-profile service. */
    public static JsonObject fetchProfile(String accessToken) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(PROFILE_BASE + "/profile").openConnection();
        conn.setConnectTimeout(8000);
        conn.setReadTimeout(10000);
        conn.setRequestProperty("Authorization", "Bearer " + accessToken);
        try {
            if (conn.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) throw new IOException("登录已失效，请重新登录");
            try (InputStream in = conn.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } finally {
            conn.disconnect();
        }
    }
}
