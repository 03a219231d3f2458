package com.renlalin.fclcore.auth;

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

    public String getAccessToken() {
        return accessToken;
    }

    /** The skin's URL; null or empty when the profile has none. */
    public String getSkin() {
        return skin;
    }

    public AuthInfo logIn() {
        return new AuthInfo(username, uuid, accessToken, "msa");
    }
}
