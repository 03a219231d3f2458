/*
 * Shows the selected account's name, skin preview and the play time recorded on the server. reload
 * first resets every view to placeholders on the calling thread. For a signed-in account it then
 * loads the skin and the player record on the IO pool, renders the head, front and back images
 * there, and posts the results back. A posted result is dropped if the selected account has
 * changed in the meantime, so a slow load never paints another account's data. showSkin and
 * showPlaytime each drive both the filled state and the empty state of their section from null
 * arguments.
 */
package com.renlalin.fcl.ui.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.renlalin.fcl.R;
import com.renlalin.fcl.databinding.UiProfileBinding;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.task.Schedulers;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.util.Locale;

/** 个人资料页：当前账户、皮肤预览与服务器记录的游戏时长。 */
public class ProfileUI extends FCLCommonUI {

    private UiProfileBinding binding;

    public ProfileUI(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = UiProfileBinding.bind(getContentView());
        // Leads to the account page; reload shows this button only when no account is selected.
        binding.profileLogin.setOnClickListener(v ->
                UIManager.getInstance().switchUI(UIManager.getInstance().getAccountUI()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so an account change made on another page is reflected on return.
        reload();
    }

    private void reload() {
        Account account = Accounts.getSelectedAccount();
        // Placeholders go up before any background work starts, so images from a previously shown
        // account never linger while the new one loads.
        showSkin(null, null, null, account == null ? "登录后显示皮肤" : "该账户没有设置皮肤");
        showPlaytime(null, account == null ? "首次进服 —" : "正在加载…");
        // The dot starts offline and turns online only after a player record arrives.
        binding.profileApiDot.setBackgroundResource(R.drawable.bg_fhm_dot_offline);
        if (account == null) {
            binding.profileName.setText("未登录");
            binding.profileType.setText("登录后查看游戏时长与皮肤");
            binding.profileAvatarText.setText("?");
            binding.profileLogin.setVisibility(View.VISIBLE);
            return;
        }
        binding.profileName.setText(account.getUsername());
        binding.profileType.setText("微软账户");
        // The avatar fallback is the username's first character, upper-cased with the root locale;
        // it stays visible until a rendered head replaces it.
        binding.profileAvatarText.setText(account.getUsername().substring(0, 1).toUpperCase(Locale.ROOT));
        binding.profileLogin.setVisibility(View.GONE);
        Schedulers.io().execute(() -> {
            Bitmap skin = Accounts.loadSkin(account);
            FhmApi.Player player = FhmApi.player(account.getUsername());
            // All three renders run on the background thread; when there is no skin, all three
            // stay null.
            Bitmap head = skin == null ? null : SkinPreviewRenderer.INSTANCE.renderHead(skin);
            Bitmap front = skin == null ? null : SkinPreviewRenderer.INSTANCE.renderBody(skin, true);
            Bitmap back = skin == null ? null : SkinPreviewRenderer.INSTANCE.renderBody(skin, false);
            Schedulers.androidUIThread().execute(() -> {
                Account now = Accounts.getSelectedAccount();
                // Compares the UUID against the account captured at the start; if the user
                // switched accounts or signed out meanwhile, the whole result is discarded.
                if (now == null || !now.getUuid().equals(account.getUuid())) return;
                // With no skin, the placeholders and hint set by reload remain as they are.
                if (skin != null) showSkin(head, front, back, null);
                // The dot tells whether the site answered at all.
                binding.profileApiDot.setBackgroundResource(player != null ? R.drawable.bg_fhm_dot_online : R.drawable.bg_fhm_dot_offline);
                // A null player means no answer, so the first-played line shows the connection
                // message; a record with found false shows the never-joined text instead.
                showPlaytime(player, "无法连接服务器");
            });
        });
    }

    /** The rendered skin, or the placeholders and the hint when there is none. */
    private void showSkin(Bitmap head, Bitmap front, Bitmap back, String hint) {
        // Only the front image decides whether the skin views or their placeholders are shown; the
        // head separately controls the avatar image and its text fallback.
        boolean has = front != null;
        binding.profileAvatar.setVisibility(head != null ? View.VISIBLE : View.GONE);
        binding.profileAvatarText.setVisibility(head != null ? View.GONE : View.VISIBLE);
        if (head != null) binding.profileAvatar.setImageBitmap(head);
        binding.profileSkinFront.setVisibility(has ? View.VISIBLE : View.GONE);
        binding.profileSkinBack.setVisibility(has ? View.VISIBLE : View.GONE);
        binding.profileSkinFrontPlaceholder.setVisibility(has ? View.GONE : View.VISIBLE);
        binding.profileSkinBackPlaceholder.setVisibility(has ? View.GONE : View.VISIBLE);
        if (has) {
            binding.profileSkinFront.setImageBitmap(front);
            binding.profileSkinBack.setImageBitmap(back);
        }
        // A null hint hides the hint line, which is how a successful render clears the text that
        // reload put there.
        binding.profileSkinHint.setVisibility(hint != null ? View.VISIBLE : View.GONE);
        if (hint != null) binding.profileSkinHint.setText(hint);
    }

    /** The play time; without an answer, the first-played line shows noAnswer. */
    private void showPlaytime(FhmApi.Player player, String noAnswer) {
        // Two cases reach here: no answer at all, and an answer saying the player was not found.
        // Both blank the figures; only the first-played text differs.
        if (player == null || !player.found) {
            binding.profilePlaytimeBig.setText("—");
            binding.profilePlaytimeUnit.setText("");
            binding.profileToday.setText("今日 —");
            binding.profileWeek.setText("本周 —");
            binding.profileFirst.setText(player != null ? "尚未进入过服务器" : noAnswer);
            return;
        }
        String[] total = duration(player.playtimeSeconds);
        binding.profilePlaytimeBig.setText(total[0]);
        binding.profilePlaytimeUnit.setText(total[1]);
        // Today and week use the same formatting, joined with a space; for example 5400 seconds
        // becomes the number "1.5" followed by the hour unit.
        binding.profileToday.setText("今日 " + String.join(" ", duration(player.todaySeconds)));
        binding.profileWeek.setText("本周 " + String.join(" ", duration(player.weekSeconds)));
        binding.profileFirst.setText("首次进服 " + (player.firstPlayed == null ? "—" : player.firstPlayed));
    }

    /** {number, unit}: minutes under an hour, else hours with one decimal. */
    private static String[] duration(long seconds) {
        // Below an hour the result is whole minutes, with negatives clamped to 0, so 3599 gives 59
        // and -30 gives 0. From 3600 upward it is hours to one decimal, so 5400 gives 1.5.
        if (seconds < 3600) return new String[]{String.valueOf(Math.max(seconds, 0) / 60), "分钟"};
        return new String[]{String.format(Locale.ROOT, "%.1f", seconds / 3600.0), "小时"};
    }
}
