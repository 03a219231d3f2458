/*
 * Exercises the account flows under Robolectric against the server that StandIn.start brings up.
 * The tests steer that server's answers by editing the JsonObject it returns. signIn drives
 * Accounts.loginMicrosoft without any UI: it listens for the device-code event and posts that code
 * to /signin/verify. The other tests go through MicrosoftDetails or MainActivity's account page
 * and read the results from views, the clipboard, started intents and Accounts. setUp runs
 * StandIn.start and Accounts.init before every test, so each test begins from the returned data
 * and a freshly initialised Accounts.
 */
package com.renlalin.fcl.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.privatro.core.FhmCoreException;
import com.renlalin.fcl.R;
import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.TestUtil;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.game.OAuthServer;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fclcore.auth.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Data returned by StandIn.start; tests edit it (for example signin.expiresIn) to change what
     * the server answers on the next request.
     */
    private JsonObject data;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        data = StandIn.start();
        // Accounts is initialised with the application before any test calls loginMicrosoft,
        // getAccounts or addAccount.
        Accounts.init(app);
    }

    /** Signs in, completing the verification page as the given player once the code is shown. */
    private Account signIn(String player, List<Integer> stages) throws Exception {
        // This listener answers the verification page for the user; the IOException is wrapped
        // because a Consumer cannot throw checked exceptions.
        Consumer<OAuthServer.GrantDeviceCodeEvent> verify = event -> {
            try {
                StandIn.postForm("/signin/verify", "code=" + event.getUserCode() + "&name=" + player);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        };
        // The listener is registered before loginMicrosoft so that it receives the device-code
        // event fired during login. It is unregistered in finally so that a failed login, as in
        // expiryAndARefusedLoginLeaveNoAccount, leaves no listener behind to post codes in later
        // tests.
        Accounts.OAUTH_CALLBACK.onGrantDeviceCode.register(verify);
        try {
            // stages::add records each stage the login reports; the Account comes back from this
            // call, so it returns only once verification has completed or an exception is thrown.
            return Accounts.loginMicrosoft(stages::add);
        } finally {
            Accounts.OAUTH_CALLBACK.onGrantDeviceCode.unregister(verify);
        }
    }

    @Test
    public void aProfileWithoutSkinsGivesAnAccountWithoutSkin() throws Exception {
        // The test name says the "Steve" profile has no skins: the account's skin is the empty
        // string and loadSkin yields null instead of failing.
        Account account = signIn("Steve", new ArrayList<>());
        assertEquals("", account.getSkin());
        assertNull(Accounts.loadSkin(account));
    }

    @Test
    public void expiryAndARefusedLoginLeaveNoAccount() throws Exception {
        // An expiresIn of 0 makes the code expire at once, so loginMicrosoft throws an IOException
        // with the expired-login message; no verify listener is needed here.
        data.getAsJsonObject("signin").addProperty("expiresIn", 0);
        IOException expired = assertThrows(IOException.class, () -> Accounts.loginMicrosoft(stage -> { }));
        assertEquals("登录已过期，请重新登录", expired.getMessage());

        // Setting the lifetime back to 900 separates out the second failure: "NoGame" completes
        // verification but is refused with FhmCoreException, and neither failure stores an
        // account.
        data.getAsJsonObject("signin").addProperty("expiresIn", 900);
        FhmCoreException refused = assertThrows(FhmCoreException.class, () -> signIn("NoGame", new ArrayList<>()));
        assertEquals("该账户没有购买游戏", refused.getMessage());
        assertTrue(Accounts.getAccounts().isEmpty());
    }

    @Test
    public void microsoftDetailsShowsTheCodeAndOpensTheVerificationPage() {
        // details is created before the events fire so that its listeners receive them. The code
        // then goes to the clipboard and into the progress text, and the URL loads in a WebView
        // inside a dialog.
        MicrosoftDetails details = new MicrosoftDetails(app);
        String url = "http://127.0.0.1:18765/signin/verify";
        Accounts.OAUTH_CALLBACK.onGrantDeviceCode.fire(new OAuthServer.GrantDeviceCodeEvent("ABCD1234"));
        Accounts.OAUTH_CALLBACK.onOpenBrowser.fire(new OAuthServer.OpenBrowserEvent(url));
        // Idling the main looper runs the UI work that the event handlers post.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABCD1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        View progress = details.getView().findViewById(R.id.login_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(((TextView) progress.findViewById(R.id.progress_text)).getText().toString().contains("ABCD1234"));
        assertEquals(url, shadowOf(TestUtil.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // With the external browser enabled, the same event starts an activity with the URL as its
        // data instead of using the WebView.
        details.setUseExternalBrowser(true);
        Accounts.OAUTH_CALLBACK.onOpenBrowser.fire(new OAuthServer.OpenBrowserEvent(url));
        assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());

        // After release the details no longer react: "ZZZZ9999" never reaches the clipboard, which
        // still holds "ABCD1234", and no activity is started.
        details.release();
        Accounts.OAUTH_CALLBACK.onGrantDeviceCode.fire(new OAuthServer.GrantDeviceCodeEvent("ZZZZ9999"));
        Accounts.OAUTH_CALLBACK.onOpenBrowser.fire(new OAuthServer.OpenBrowserEvent(url));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ABCD1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }


    /** The account page's "add Microsoft account": returns the code the dialog copies. */
    private static String beginSignIn(MainActivity activity) throws InterruptedException {
        // Opens the account page, then starts sign-in from its add button. The code reaches the
        // clipboard asynchronously, once the device-code event is handled, so the clipboard is
        // polled.
        activity.findViewById(R.id.account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.microsoft).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        TestUtil.waitFor(clipboard::hasPrimaryClip);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void accountPageSignsInAndTheSidebarShowsThePlayer() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            String code = beginSignIn(activity);
            // The progress text view is captured before verification so that the final stage it
            // shows can be checked afterwards.
            TextView stage = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress_text);
            // Posting the code as "Alex" completes verification; the app finishes signing in on
            // its own, so the sidebar name is polled.
            assertEquals(200, StandIn.postForm("/signin/verify", "code=" + code + "&name=Alex"));

            TextView name = activity.findViewById(R.id.account_name);
            TestUtil.waitFor(() -> "Alex".contentEquals(name.getText()));
            assertEquals(activity.getString(R.string.login_state_microsoft_profile), stage.getText().toString());
            assertEquals("微软账户", ((TextView) activity.findViewById(R.id.account_hint)).getText().toString());
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // Exactly one account is listed and it is the selected one, with a 32-character uuid,
            // a skin URL ending in Alex's skin file, and user type "msa".
            assertEquals(1, list.getAdapter().getItemCount());
            Account account = Accounts.getSelectedAccount();
            assertEquals(32, account.getUuid().length());
            assertTrue(account.getSkin().endsWith("/files/skins/Alex.png"));
            assertEquals("msa", account.logIn().getUserType());
        }
    }

    @Test
    public void closingTheSignInDialogStopsTheSignIn() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            String code = beginSignIn(activity);
            // Dismissing the dialog has to stop the pending login: the code is still verified
            // afterwards, yet no account may be stored.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            StandIn.postForm("/signin/verify", "code=" + code + "&name=Alex");
            // The 2.5 s pause gives a login that is still running time to pick up the
            // verification, so the empty-list check is meaningful.
            Thread.sleep(2500);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(Accounts.getAccounts().isEmpty());
        }
    }

    @Test
    public void tappingAnotherAccountSelectsIt() throws Exception {
        // "Alex" is added second and ends up selected, as the first assertion confirms, while
        // "Steve" sits at adapter position 0.
        Accounts.addAccount(new Account("Steve", "uuid-steve", "t1", ""));
        Accounts.addAccount(new Account("Alex", "uuid-alex", "t2", ""));
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            TextView name = activity.findViewById(R.id.account_name);
            assertEquals("Alex", name.getText().toString());
            activity.findViewById(R.id.account).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            // The RecyclerView is measured and laid out at 800x400 so that it creates view
            // holders; without them findViewHolderForAdapterPosition has nothing to return.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 800, 400);
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tapping the row updates both Accounts and the sidebar name view found earlier.
            assertEquals("uuid-steve", Accounts.getSelectedAccount().getUuid());
            assertEquals("Steve", name.getText().toString());
        }
    }
}
