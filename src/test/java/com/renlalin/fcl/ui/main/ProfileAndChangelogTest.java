package com.renlalin.fcl.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renlalin.fcl.R;
import com.renlalin.fcl.StandIn;
import com.renlalin.fcl.TestUtil;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fclcore.auth.Account;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProfileAndChangelogTest {

    /**
     * JSON returned by StandIn.start(); the changelog test changes it and expects the next answer
     * to show the change.
     */
    private JsonObject data;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of Accounts.init, so both the site and the account store
        // are ready before any activity starts.
        data = StandIn.start();
        Accounts.init(RuntimeEnvironment.getApplication());
    }


    /** Opens a sidebar page and waits for the text view to show what the site sent. */
    private static void open(MainActivity activity, int item, int id, String expected) throws InterruptedException {
        activity.findViewById(item).performClick();
        // Waiting on one view's final text marks that the page's load finished, so the caller's
        // later assertions read views filled by that same answer.
        TestUtil.waitFor(() -> expected.equals(TestUtil.text(activity, id)));
    }

    @Test
    public void profileOfAPlayerTheSiteKnows() throws Exception {
        // The account has a skin URL on the local site, so the skin and avatar views are expected
        // visible and the skin hint hidden.
        Accounts.addAccount(new Account("Alex", "uuid-alex", "t", "http://127.0.0.1:18765/files/skins/Alex.png"));
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            // Playtime "2.0" is the wait condition; the unit, today, week and first-join lines
            // below come from the same player record.
            open(activity, R.id.profile, R.id.profile_playtime_big, "2.0");
            assertEquals("Alex", TestUtil.text(activity, R.id.profile_name));
            assertEquals("小时", TestUtil.text(activity, R.id.profile_playtime_unit));
            assertEquals("今日 10 分钟", TestUtil.text(activity, R.id.profile_today));
            assertEquals("本周 1.0 小时", TestUtil.text(activity, R.id.profile_week));
            assertEquals("首次进服 2026-11-02", TestUtil.text(activity, R.id.profile_first));
            assertEquals(View.GONE, activity.findViewById(R.id.profile_login).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_skin_front).getVisibility());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_avatar).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.profile_skin_hint).getVisibility());
            // The shadow reports which drawable resource built the dot's background, here the
            // online dot.
            assertEquals(R.drawable.bg_fhm_dot_online,
                    shadowOf(activity.findViewById(R.id.profile_api_dot).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void profileOfAPlayerTheSiteDoesNotKnow() throws Exception {
        // Empty skin URL: the front placeholder and the no-skin hint are expected instead of a
        // rendered skin.
        Accounts.addAccount(new Account("Newcomer", "uuid-new", "t", ""));
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            // Waits on the first-join line because playtime only shows a dash for a player the
            // site does not know.
            open(activity, R.id.profile, R.id.profile_first, "尚未进入过服务器");
            assertEquals("—", TestUtil.text(activity, R.id.profile_playtime_big));
            // The avatar falls back to a letter, "N" being the first letter of "Newcomer".
            assertEquals("N", TestUtil.text(activity, R.id.profile_avatar_text));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_skin_front_placeholder).getVisibility());
            assertEquals("该账户没有设置皮肤", TestUtil.text(activity, R.id.profile_skin_hint));
        }
    }

    @Test
    public void profileWithNobodySignedInLeadsToTheAccountPage() throws Exception {
        // No account is added, so the name view is expected to show the not-signed-in text.
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            open(activity, R.id.profile, R.id.profile_name, "未登录");
            assertEquals(View.VISIBLE, activity.findViewById(R.id.profile_skin_front_placeholder).getVisibility());
            activity.findViewById(R.id.profile_login).performClick();
            // Runs the main looper's queued work so the login click's page switch has happened
            // before the pager is read.
            shadowOf(Looper.getMainLooper()).idle();
            // The login button is expected to move the pager to item 5 and show the microsoft
            // button there.
            assertTrue(((ViewPager2) activity.findViewById(R.id.ui_layout)).getCurrentItem() == 5);
            assertTrue(activity.findViewById(R.id.microsoft).isShown());
        }
    }

    @Test
    public void changelogListsTheReleasesOrItsEmptyState() throws Exception {
        try (ActivityController<MainActivity> controller = TestUtil.startMain()) {
            MainActivity activity = controller.get();
            activity.findViewById(R.id.changelog).performClick();
            // Drains the click's posted work; the list still fills later, hence the wait for two
            // release blocks.
            shadowOf(Looper.getMainLooper()).idle();
            LinearLayout list = activity.findViewById(R.id.changelog_list);
            TestUtil.waitFor(() -> list.getChildCount() == 2);
            LinearLayout first = (LinearLayout) list.getChildAt(0);
            // In each release block, child 0 is the header line and the children after it are that
            // release's entries.
            assertEquals("v1.2.0 · 稳定版 · 2026-12-01  （当前版本）", ((TextView) first.getChildAt(0)).getText().toString());
            assertEquals("[新增] 首页显示服务器公告", ((TextView) first.getChildAt(1)).getText().toString());
            assertEquals("[修复] 修复整合包安装后版本未选中", ((TextView) first.getChildAt(2)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.changelog_empty).getVisibility());

            // Replaces the downloads changelog with an empty array; refresh must reload from the
            // site, so the list reaches zero children and the empty view appears.
            data.getAsJsonObject("downloads").add("changelog", new JsonArray());
            activity.findViewById(R.id.changelog_refresh).performClick();
            TestUtil.waitFor(() -> list.getChildCount() == 0);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.changelog_empty).getVisibility());
        }
    }
}
