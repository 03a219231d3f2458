package com.renlalin.fcl.game;

/** The events of the Microsoft device-code sign-in. */
public final class OAuthServer {

    private OAuthServer() {
    }

    /** The code the player types on the verification page. */
    public static class GrantDeviceCodeEvent {
        private final String userCode;

        public GrantDeviceCodeEvent(String userCode) {
            this.userCode = userCode;
        }

        public String getUserCode() {
            return userCode;
        }
    }

    /** The page the player opens to sign in. */
    public static class OpenBrowserEvent {
        private final String url;

        public OpenBrowserEvent(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
