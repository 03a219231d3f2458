package com.renlalin.fcl.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.privatro.plugin.FFmpegPlugin;
import com.renlalin.fcl.R;
import com.renlalin.fcl.databinding.ActivityMainBinding;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fcl.ui.main.SkinPreviewRenderer;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.task.Schedulers;

import java.util.function.Consumer;

public class MainActivity extends Activity {

    private ActivityMainBinding binding;
    private final Consumer<Account> accountListener = account -> Schedulers.androidUIThread().execute(this::refreshAccount);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Profiles.init(this);
        Accounts.init(this);
        FFmpegPlugin.discover(this);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        new UIManager(this, binding);

        binding.fhmVersionText.setText("v" + getString(R.string.app_version));
        binding.start.setOnClickListener(v -> quickLaunch());
        Accounts.SELECTED_ACCOUNT_CHANGED.register(accountListener);
        refreshAccount();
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
        binding.avatar.setImageResource(R.drawable.ic_baseline_account_circle_24);
        if (account == null) return;
        Schedulers.io().execute(() -> {
            Bitmap skin = Accounts.loadSkin(account);
            if (skin == null) return;
            Bitmap head = SkinPreviewRenderer.INSTANCE.renderHead(skin);
            Schedulers.androidUIThread().execute(() -> {
                Account now = Accounts.getSelectedAccount();
                if (now != null && now.getUuid().equals(account.getUuid())) binding.avatar.setImageBitmap(head);
            });
        });
    }

    public void quickLaunch() {
    }
}
