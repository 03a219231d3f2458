/*
 * Hosts the launcher's single activity. On a start where the "launcher" preferences do not yet
 * record acceptance, it shows the agreement, and then it builds the main UI. The main UI fills the
 * sidebar's account and version cards from Accounts and Profiles, and the start button runs a
 * QuickLauncher on the io scheduler. The launcher reports back through the inner LaunchUi, which
 * moves every call onto the UI thread; retryLogin is the one call that also blocks its caller
 * until the player answers. The binding field stays null until showMain runs.
 */
package com.renlalin.fcl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.privatro.manager.FhmGate;
import com.privatro.plugin.FFmpegPlugin;
import com.privatro.util.LinksKt;
import com.renlalin.fcl.R;
import com.renlalin.fcl.databinding.ActivityMainBinding;
import com.renlalin.fcl.databinding.DialogSkipLoginBinding;
import com.renlalin.fcl.databinding.FragmentEulaBinding;
import com.renlalin.fcl.game.QuickLauncher;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fcl.ui.main.SkinPreviewRenderer;
import com.renlalin.fcl.util.LegalAgreement;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.task.Schedulers;
import com.renlalin.fcllibrary.component.dialog.FCLAlertDialog;
import com.renlalin.fcllibrary.component.view.FCLTextView;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class MainActivity extends Activity {

    private static final int REQUEST_PICK_FILE = 1;
    private static final String KEY_EULA_ACCEPTED = "eula_accepted";

    private ActivityMainBinding binding;
    /**
     * Holds the callback of the latest pickFile call; a new pick replaces it, and it is not
     * cleared after delivery.
     */
    private Consumer<Uri> pickedFile;
    /**
     * Set when a launch starts and cleared on the UI thread once launch returns or throws, so a
     * second tap in between does nothing.
     */
    private boolean launching;
    /**
     * Kept in a field so that onDestroy can unregister the same instance; refreshAccount is posted
     * to the UI thread because it touches views.
     */
    private final Consumer<Account> accountListener = account -> Schedulers.androidUIThread().execute(this::refreshAccount);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences("launcher", MODE_PRIVATE).getBoolean(KEY_EULA_ACCEPTED, false)) {
            showMain();
        } else {
            showAgreement();
        }
    }

    /**
     * The first start's agreement screen: the summary and the EULA on two tabs; "next" records the
     * acceptance and goes on to the main UI, "disagree" closes the app.
     */
    private void showAgreement() {
        FragmentEulaBinding eula = FragmentEulaBinding.inflate(getLayoutInflater());
        setContentView(eula.getRoot());
        // pages and titles are parallel by index: tab i shows title i and, when tapped, makes page
        // i the only visible page.
        View[] pages = {eula.summaryParent, eula.eulaParent};
        String[] titles = {"摘要", getString(LegalAgreement.Document.EULA.getTitleRes())};
        FCLTextView[] tabs = new FCLTextView[pages.length];
        for (int i = 0; i < pages.length; i++) {
            // The lambda needs an effectively final copy of i.
            int shown = i;
            tabs[i] = new FCLTextView(this);
            tabs[i].setText(titles[i]);
            tabs[i].setPadding(32, 16, 32, 16);
            // The first tab starts highlighted; full alpha marks the selected tab and half alpha
            // the others.
            tabs[i].setAlpha(i == 0 ? 1f : 0.5f);
            tabs[i].setOnClickListener(v -> {
                for (int j = 0; j < pages.length; j++) {
                    pages[j].setVisibility(j == shown ? View.VISIBLE : View.GONE);
                    tabs[j].setAlpha(j == shown ? 1f : 0.5f);
                }
            });
            eula.tabLayout.addView(tabs[i]);
        }
        eula.progress.setVisibility(View.VISIBLE);
        // The EULA text is read on the io scheduler; if reading fails, the load-failed string is
        // shown instead, and the spinner is hidden in both cases.
        Schedulers.io().execute(() -> {
            String text;
            try {
                text = LegalAgreement.load(this, LegalAgreement.Document.EULA);
            } catch (IOException e) {
                text = getString(R.string.legal_load_failed);
            }
            String loaded = text;
            Schedulers.androidUIThread().execute(() -> {
                eula.eula.setText(loaded);
                eula.progress.setVisibility(View.GONE);
            });
        });
        eula.next.setOnClickListener(v -> {
            // Acceptance is stored before the main UI is built, so the next start skips the
            // agreement; apply writes asynchronously.
            getSharedPreferences("launcher", MODE_PRIVATE).edit().putBoolean(KEY_EULA_ACCEPTED, true).apply();
            showMain();
        });
        // Nothing is stored here, so the agreement shows again on the next start.
        eula.disagree.setOnClickListener(v -> finish());
    }

    private void showMain() {
        // Profiles and Accounts are initialised before the UI is built and the cards are
        // refreshed, because refreshAccount and refreshVersion read from them.
        Profiles.init(this);
        Accounts.init(this);
        FFmpegPlugin.discover(this);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        new UIManager(this, binding);

        binding.fhmVersionText.setText("v" + getString(R.string.app_version));
        binding.start.setOnClickListener(v -> quickLaunch());
        // Registered only once binding exists, since the listener refreshes views.
        Accounts.SELECTED_ACCOUNT_CHANGED.register(accountListener);
        refreshAccount();
        refreshVersion();
    }

    /** Opens the system file picker; the chosen file's Uri goes to callback. */
    public void pickFile(String mimeType, Consumer<Uri> callback) {
        pickedFile = callback;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).addCategory(Intent.CATEGORY_OPENABLE).setType(mimeType);
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The callback runs only for this request, with RESULT_OK, a returned intent and a pending
        // callback; a cancelled pick leaves the callback uncalled.
        if (requestCode == REQUEST_PICK_FILE && resultCode == RESULT_OK && data != null && pickedFile != null) {
            pickedFile.accept(data.getData());
        }
    }

    /** The sidebar's version card: the selected version and the game version it runs. */
    public void refreshVersion() {
        Profile profile = Profiles.getSelectedProfile();
        String id = profile.getSelectedVersion();
        binding.versionName.setText(id == null ? "未选择版本" : id);
        String hint = "安装整合包后即可启动";
        if (id != null) {
            try {
                // For example, a version JSON with "inheritsFrom": "1.20.1" shows the hint
                // "Minecraft 1.20.1"; an unreadable file shows the unreadable-file hint instead.
                hint = "Minecraft " + profile.getRepository().getGameVersion(id);
            } catch (IOException e) {
                hint = "版本文件无法读取";
            }
        }
        binding.versionHint.setText(hint);
    }

    /** Coming back to the app: the page on screen resumes (home fetches again when stale). */
    @Override
    protected void onResume() {
        super.onResume();
        // binding is still null while the agreement is on screen, so there is no UI to resume yet.
        if (binding != null) UIManager.getInstance().resumeCurrentUI();
    }

    @Override
    protected void onDestroy() {
        Accounts.SELECTED_ACCOUNT_CHANGED.unregister(accountListener);
        super.onDestroy();
    }

    /** The sidebar's account block: the selected account's name, hint and head. */
    private void refreshAccount() {
        Account account = Accounts.getSelectedAccount();
        binding.accountName.setText(account == null ? "未登录" : account.getUsername());
        binding.accountHint.setText(account == null ? "点击添加账户" : "微软账户");
        // The default icon is set first, so the previous account's head does not stay on screen
        // while the new skin loads; without an account, the icon is all that is shown.
        binding.avatar.setImageResource(R.drawable.ic_baseline_account_circle_24);
        if (account == null) return;
        Schedulers.io().execute(() -> {
            Bitmap skin = Accounts.loadSkin(account);
            if (skin == null) return;
            Bitmap head = SkinPreviewRenderer.INSTANCE.renderHead(skin);
            Schedulers.androidUIThread().execute(() -> {
                Account now = Accounts.getSelectedAccount();
                // The selection may change while the skin loads, so the head is applied only if
                // the same account, compared by UUID, is still selected.
                if (now != null && now.getUuid().equals(account.getUuid())) binding.avatar.setImageBitmap(head);
            });
        });
    }

    /** Runs QuickLauncher off the main thread; its outcomes show here. */
    public void quickLaunch() {
        // A tap while a launch is still running is ignored.
        if (launching) return;
        launching = true;
        QuickLauncher launcher = new QuickLauncher(this, Profiles.getSelectedProfile(), new LaunchUi());
        Schedulers.io().execute(() -> {
            try {
                launcher.launch();
            } finally {
                // Because this runs in finally, the button text and the progress bar are reset
                // even if launch throws.
                Schedulers.androidUIThread().execute(() -> {
                    launching = false;
                    binding.textStart.setText("启动游戏");
                    binding.versionProgress.setVisibility(View.GONE);
                });
            }
        });
    }

    private class LaunchUi implements QuickLauncher.Ui {

        private void post(Runnable runnable) {
            Schedulers.androidUIThread().execute(runnable);
        }

        @Override
        public void status(String text) {
            post(() -> {
                binding.textStart.setText(text);
                binding.versionProgress.setVisibility(View.VISIBLE);
            });
        }

        @Override
        public void toast(String text) {
            post(() -> Toast.makeText(MainActivity.this, text, Toast.LENGTH_LONG).show());
        }

        @Override
        public void alert(String title, String message) {
            post(() -> new FCLAlertDialog.Builder(MainActivity.this)
                    .setAlertLevel(FCLAlertDialog.AlertLevel.INFO)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(null)
                    .create().show());
        }

        @Override
        public void ban(FhmGate.BanRecord ban) {
            post(() -> new AlertDialog.Builder(MainActivity.this)
                    .setTitle(ban.getTitle())
                    .setMessage(ban.detailText())
                    .setPositiveButton(ban.getAppealText(), (d, w) -> LinksKt.openLink(MainActivity.this, ban.getAppealUrl()))
                    .setNegativeButton(R.string.dialog_negative, null)
                    .show());
        }

        @Override
        public boolean retryLogin(String error) {
            // The dialog runs on the UI thread and completes this future, while join blocks the
            // launcher's thread until then. Called on the UI thread, the posted dialog could never
            // run.
            CompletableFuture<Boolean> answer = new CompletableFuture<>();
            post(() -> {
                DialogSkipLoginBinding dialogBinding = DialogSkipLoginBinding.inflate(getLayoutInflater());
                Dialog dialog = new Dialog(MainActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(dialogBinding.getRoot());
                dialogBinding.title.setText("登录失败：" + error);
                dialogBinding.retry.setOnClickListener(v -> {
                    // Retry completes the future with true before dismissing. The dismiss
                    // listener's later complete(false) then has no effect, because a
                    // CompletableFuture keeps its first value. Cancel, back and outside taps all
                    // yield false.
                    answer.complete(true);
                    dialog.dismiss();
                });
                dialogBinding.cancel.setOnClickListener(v -> dialog.dismiss());
                dialog.setOnDismissListener(d -> answer.complete(false));
                dialog.show();
            });
            return answer.join();
        }

        @Override
        public void openInstaller() {
            // Opens the modpack installer on the main page.
            post(() -> UIManager.getInstance().getMainUI().openModpackInstaller());
        }

        @Override
        public void openAccounts() {
            // Switches the screen to the account page.
            post(() -> UIManager.getInstance().switchUI(UIManager.getInstance().getAccountUI()));
        }
    }
}
