package com.renlalin.fcl.setting;

import com.renlalin.fcl.game.OAuthServer;
import com.renlalin.fclcore.event.EventManager;

public final class Accounts {

    /** What the Microsoft sign-in tells the page that shows it. */
    public static final class OAuthCallback {
        public final EventManager<OAuthServer.GrantDeviceCodeEvent> onGrantDeviceCode = new EventManager<>();
        public final EventManager<OAuthServer.OpenBrowserEvent> onOpenBrowser = new EventManager<>();
    }

    public static final OAuthCallback OAUTH_CALLBACK = new OAuthCallback();

    private Accounts() {
    }
}
