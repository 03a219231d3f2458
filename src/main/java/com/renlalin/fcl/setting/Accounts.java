package com.renlalin.fcl.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.privatro.core.FhmCore;
import com.renlalin.fcl.R;
import com.renlalin.fcl.game.OAuthServer;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.event.EventManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

/** The saved accounts (JSON in SharedPreferences), the selected one, and the Microsoft sign-in. */
public final class Accounts {

    /** What the Microsoft sign-in tells the page that shows it. */
    public static final class OAuthCallback {
        public final EventManager<OAuthServer.GrantDeviceCodeEvent> onGrantDeviceCode = new EventManager<>();
        public final EventManager<OAuthServer.OpenBrowserEvent> onOpenBrowser = new EventManager<>();
    }

    public static final OAuthCallback OAUTH_CALLBACK = new OAuthCallback();
    /** Fired with the newly selected account (null for none). */
    public static final EventManager<Account> SELECTED_ACCOUNT_CHANGED = new EventManager<>();

    private static final String CLIENT_ID = "fhm-launcher";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_SELECTED = "selected_account";
    private static final Gson GSON = new Gson();

    private static SharedPreferences preferences;

    private Accounts() {
    }

    /** Called by MainActivity before any page reads the accounts. */
    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("accounts", Context.MODE_PRIVATE);
    }

    public static synchronized List<Account> getAccounts() {
        List<Account> accounts = GSON.fromJson(preferences.getString(KEY_ACCOUNTS, "[]"),
                new TypeToken<List<Account>>() { }.getType());
        return accounts != null ? accounts : new ArrayList<>();
    }

    public static synchronized Account getSelectedAccount() {
        String uuid = preferences.getString(KEY_SELECTED, null);
        for (Account account : getAccounts()) {
            if (account.getUuid().equals(uuid)) return account;
        }
        return null;
    }

    public static void setSelectedAccount(Account account) {
        synchronized (Accounts.class) {
            preferences.edit().putString(KEY_SELECTED, account == null ? null : account.getUuid()).apply();
        }
        SELECTED_ACCOUNT_CHANGED.fire(account);
    }

    /** Saves the account, replacing an earlier one of the same player, and selects it. */
    public static void addAccount(Account account) {
        synchronized (Accounts.class) {
            List<Account> accounts = getAccounts();
            accounts.removeIf(a -> a.getUuid().equals(account.getUuid()));
            accounts.add(account);
            preferences.edit().putString(KEY_ACCOUNTS, GSON.toJson(accounts)).apply();
        }
        setSelectedAccount(account);
    }

    /**
     * The Microsoft device-code sign-in, blocking: the code and the page to enter it go to
     * OAUTH_CALLBACK, the token is polled at the given interval until it comes or expires, then the
     * game login and the player's profile make the account, which is saved and selected. Each stage
     * reaches progress as an R.string.login_state_microsoft_* id.
     */
    public static Account loginMicrosoft(IntConsumer progress) throws Exception {
        FhmCore.DeviceCode code = FhmCore.INSTANCE.authBegin(CLIENT_ID);
        // The stage first, so that the code the listeners show stays on screen while polling.
        progress.accept(R.string.login_state_microsoft_wait_browser);
        OAUTH_CALLBACK.onGrantDeviceCode.fire(new OAuthServer.GrantDeviceCodeEvent(code.getUserCode()));
        OAUTH_CALLBACK.onOpenBrowser.fire(new OAuthServer.OpenBrowserEvent(code.getVerificationUri()));

        long deadline = System.currentTimeMillis() + code.getExpiresIn() * 1000;
        String microsoftToken = null;
        while (microsoftToken == null) {
            if (System.currentTimeMillis() >= deadline) throw new IOException("登录已过期，请重新登录");
            Thread.sleep(Math.max(code.getInterval(), 1) * 1000);
            FhmCore.Poll poll = FhmCore.INSTANCE.authPoll(CLIENT_ID, code.getDeviceCode());
            if ("expired".equals(poll.getStatus())) throw new IOException("登录已过期，请重新登录");
            microsoftToken = poll.getAccessToken();
        }

        progress.accept(R.string.login_state_microsoft_minecraft);
        String accessToken = FhmCore.INSTANCE.authLogin(microsoftToken);

        progress.accept(R.string.login_state_microsoft_profile);
        JsonObject profile = Account.fetchProfile(accessToken);
        JsonArray skins = profile.has("skins") ? profile.getAsJsonArray("skins") : new JsonArray();
        Account account = new Account(profile.get("name").getAsString(), profile.get("id").getAsString(),
                accessToken, skins.isEmpty() ? "" : skins.get(0).getAsJsonObject().get("url").getAsString());
        addAccount(account);
        return account;
    }

    /** The account's skin image, blocking; null when it has none or it can't be fetched. */
    public static Bitmap loadSkin(Account account) {
        if (account == null || account.getSkin() == null || account.getSkin().isEmpty()) return null;
        try (InputStream in = new URL(account.getSkin()).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
