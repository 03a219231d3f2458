/*
 * Shows a fetched modpack zip's manifest and installs it as a new version. install checks the name
 * the user typed, then runs ModpackInstaller.install on the io scheduler and deletes the zip. Back
 * on the main thread it selects the new version, refreshes the activity and returns to the main
 * page. On failure it re-enables the button and shows the error on the name field.
 */
package com.renlalin.fcl.ui.download.modpack;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.renlalin.fcl.R;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.databinding.PageModpackBinding;
import com.renlalin.fcl.game.ModpackInstaller;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fclcore.task.Schedulers;
import com.renlalin.fcllibrary.component.dialog.FCLAlertDialog;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.io.File;

/** The modpack page: what the pack is, the new version's name, and install. */
public class ModpackPage extends FCLCommonUI {

    private final Profile profile;
    private final File zip;
    private final ModpackInstaller.Manifest manifest;
    private PageModpackBinding binding;

    public ModpackPage(Context context, Profile profile, File zip, ModpackInstaller.Manifest manifest) {
        super(context, R.layout.page_modpack);
        this.profile = profile;
        this.zip = zip;
        this.manifest = manifest;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binding = PageModpackBinding.bind(getContentView());
        binding.modpackName.setText(manifest.name);
        // Left empty when the manifest has no version.
        binding.version.setText(manifest.version == null ? "" : "版本 " + manifest.version);
        // An author that is null or only spaces hides the whole row.
        boolean hasAuthor = manifest.author != null && !manifest.author.trim().isEmpty();
        binding.authorRow.setVisibility(hasAuthor ? View.VISIBLE : View.GONE);
        binding.author.setText(hasAuthor ? manifest.author : "");
        // The version name starts as the pack's name, and the user may edit it.
        binding.name.setText(manifest.name);
        binding.describe.setOnClickListener(v -> new FCLAlertDialog.Builder(getContext())
                .setAlertLevel(FCLAlertDialog.AlertLevel.INFO)
                .setTitle(manifest.name)
                .setMessage(manifest.description == null || manifest.description.isEmpty() ? "（暂无说明）" : manifest.description)
                .setPositiveButton(null)
                .create().show());
        binding.install.setOnClickListener(v -> install());
    }

    private void install() {
        String name = binding.name.getText().toString().trim();
        if (name.isEmpty()) {
            refuse("请输入版本名称");
            return;
        }
        // Any existing folder under that name blocks the install, so one version never writes into
        // another's folder.
        if (profile.getRepository().getVersionRoot(name).exists()) {
            refuse("该名称已被其他版本使用");
            return;
        }
        // Disabled until the install ends, so a second tap cannot start a second install.
        binding.install.setEnabled(false);
        binding.progress.setVisibility(View.VISIBLE);
        Schedulers.io().execute(() -> {
            try {
                ModpackInstaller.install(zip, profile.getRepository(), name);
                // The zip is deleted only after success, so after a failure the same file is still
                // there when install is tapped again.
                zip.delete();
                Schedulers.androidUIThread().execute(() -> {
                    profile.setSelectedVersion(name);
                    binding.progress.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "整合包已安装：" + name, Toast.LENGTH_SHORT).show();
                    // Refreshes the version only when the page is hosted by MainActivity.
                    if (getContext() instanceof MainActivity) ((MainActivity) getContext()).refreshVersion();
                    UIManager.getInstance().switchUI(UIManager.getInstance().getMainUI());
                });
            } catch (Exception e) {
                Schedulers.androidUIThread().execute(() -> {
                    binding.progress.setVisibility(View.GONE);
                    binding.install.setEnabled(true);
                    refuse("安装失败：" + e.getMessage());
                });
            }
        });
    }

    /**
     * The message goes both on the name field and into a toast.
     */
    private void refuse(String message) {
        binding.name.setError(message);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
