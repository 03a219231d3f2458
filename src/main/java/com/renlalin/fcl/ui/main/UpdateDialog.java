/*
 * Builds and shows the launcher update dialog from an update record. An update is required when
 * either the force flag or the below-minimum flag is set; a required update changes the title,
 * hides the later button and makes the dialog non-cancelable. The download button appears only
 * when the record says a download is available and carries a URL, and pressing it opens that URL
 * in an external viewer. The window width is set after show so the dialog fits the screen.
 */
package com.renlalin.fcl.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renlalin.fcl.databinding.DialogFhmUpdateBinding;

import java.util.Locale;

/** 启动器更新弹窗：当前与最新版本、安装包大小、发布日期和更新说明。 */
final class UpdateDialog {

    private UpdateDialog() {
    }

    static void show(Activity activity, FhmApi.AndroidUpdate update, String current) {
        // Returns without showing anything when there is no activity, when the activity is
        // finishing, or when there is no update, since a dialog needs a live activity window.
        if (activity == null || activity.isFinishing() || update == null) return;
        DialogFhmUpdateBinding binding = DialogFhmUpdateBinding.inflate(activity.getLayoutInflater());
        // A required update can't be put off: no "later" and no closing by back or outside touch.
        boolean required = update.forceUpdate || update.belowMinimum;

        binding.fhmUpdateTitle.setText(required ? "需要更新启动器" : "发现新版本");
        StringBuilder meta = new StringBuilder("v").append(current).append(" → v").append(update.latestVersion);
        // The size appears only when it is positive, in MB to one decimal; for example 15728640
        // bytes gives "15.0 MB".
        if (update.sizeBytes > 0) {
            meta.append(" · ").append(String.format(Locale.ROOT, "%.1f MB", update.sizeBytes / 1024.0 / 1024.0));
        }
        if (update.publishedAt != null && !update.publishedAt.trim().isEmpty()) {
            String date = update.publishedAt.trim();
            // Only the first ten characters of a longer date are kept, which trims a timestamp
            // down to its date part.
            meta.append(" · ").append(date.length() > 10 ? date.substring(0, 10) : date);
        }
        binding.fhmUpdateMeta.setText(meta);
        // Null or blank notes fall back to the placeholder text.
        String notes = update.releaseNotes == null ? "" : update.releaseNotes.trim();
        binding.fhmUpdateNotes.setText(notes.isEmpty() ? "（暂无更新说明）" : notes);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(binding.getRoot());
        // For a required update this blocks dismissal by back press and by outside touch, matching
        // the hidden later button.
        dialog.setCancelable(!required);
        Window window = dialog.getWindow();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        if (window != null) window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        boolean downloadable = update.available && update.downloadUrl != null && !update.downloadUrl.isEmpty();
        binding.fhmUpdateNow.setVisibility(downloadable ? View.VISIBLE : View.GONE);
        binding.fhmUpdateNow.setOnClickListener(v -> {
            try {
                // Any exception thrown while starting the viewer is caught, and the dialog stays
                // open.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.downloadUrl)));
            } catch (Exception ignore) {
            }
        });
        binding.fhmUpdateLater.setVisibility(required ? View.GONE : View.VISIBLE);
        binding.fhmUpdateLater.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
        if (window != null) {
            // The width is the screen width minus 32dp, capped at 430dp; for example a 1080px
            // screen at density 3 gives min(984, 1290) = 984 pixels.
            int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels
                    - Math.round(32 * activity.getResources().getDisplayMetrics().density),
                    Math.round(430 * activity.getResources().getDisplayMetrics().density));
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
