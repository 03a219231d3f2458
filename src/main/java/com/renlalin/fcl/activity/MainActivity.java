package com.renlalin.fcl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.privatro.plugin.FFmpegPlugin;
import com.renlalin.fcl.R;
import com.renlalin.fcl.databinding.ActivityMainBinding;
import com.renlalin.fcl.setting.Accounts;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fcl.ui.main.SkinPreviewRenderer;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fclcore.task.Schedulers;

import java.io.IOException;
import java.util.function.Consumer;

public class MainActivity extends Activity {

    private static final int REQUEST_PICK_FILE = 1;

    private ActivityMainBinding binding;
    private Consumer<Uri> pickedFile;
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
                hint = "Minecraft " + profile.getRepository().getGameVersion(id);
            } catch (IOException e) {
                hint = "版本文件无法读取";
            }
        }
        binding.versionHint.setText(hint);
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
