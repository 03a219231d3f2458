/*
 * An immutable holder for a signed-in session's username, UUID, access token and user type, all
 * set once in the constructor and read through getters.
 */
package com.renlalin.fclcore.auth;

/** What a logged-in account hands to the game and the gate. */
public class AuthInfo {

    private final String username;
    private final String uuid;
    private final String accessToken;
    /**
     * Account.logIn creates these with the value "msa" here.
     */
    private final String userType;

    public AuthInfo(String username, String uuid, String accessToken, String userType) {
        this.username = username;
        this.uuid = uuid;
        this.accessToken = accessToken;
        this.userType = userType;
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

    public String getUserType() {
        return userType;
    }
}
