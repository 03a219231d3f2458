/*
 * Builds and shows a modal dialog for one server announcement, styled by the announcement's level.
 * show inflates the layout and picks an accent colour pair from the level: urgent, warning, or
 * anything else as the default. It fills the badge, title, timestamp line, body, footer and
 * optional link panel, using fallback text for blank fields. It then creates the dialog, wires the
 * link, OK and close controls, and shows it. Only after showing does it set the window width and,
 * once the body has been laid out, cap the scroll area's height.
 */
package com.renlalin.fcl.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renlalin.fcl.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** 以弹窗形式显示服务器公告，按公告级别切换配色。 */

final class AnnouncementDialog {

    /**
     * Each level uses a strong colour for the badge text and a soft one for the badge background;
     * the TEXT constants colour the title, body and footer.
     */
    private static final int COLOR_PRIMARY = 0xFF5E6AD2;
    private static final int COLOR_PRIMARY_SOFT = 0xFFEEF0FB;
    private static final int COLOR_ORANGE = 0xFF9A5A12;
    private static final int COLOR_ORANGE_SOFT = 0xFFFDF3E6;
    private static final int COLOR_URGENT = 0xFFD93B3B;
    private static final int COLOR_URGENT_SOFT = 0xFFFDEDEC;
    private static final int COLOR_TEXT = 0xFF1A1A1A;
    private static final int COLOR_TEXT2 = 0xFF4B5563;
    private static final int COLOR_TEXT3 = 0xFF6F7580;

    /**
     * Static helpers only; never instantiated.
     */
    private AnnouncementDialog() {
    }

    /**
     * Returns without showing anything when the activity is null or finishing or the announcement
     * is null, and onDismiss is not run in that case. Otherwise onDismiss runs on any dismissal,
     * not only the OK and close taps.
     */
    static void show(Activity activity, FhmApi.Announcement announcement, Runnable onDismiss) {
        if (activity == null || activity.isFinishing() || announcement == null) return;

        // Inflated with a null parent, so the root's XML layout params are not applied; the window
        // size is set explicitly after show instead.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_fhm_announcement, null);
        TextView badge = view.findViewById(R.id.fhm_dialog_badge);
        TextView title = view.findViewById(R.id.fhm_dialog_title);
        TextView closeIcon = view.findViewById(R.id.fhm_dialog_close);
        TextView meta = view.findViewById(R.id.fhm_dialog_meta);
        ScrollView bodyScroll = view.findViewById(R.id.fhm_dialog_body_scroll);
        TextView body = view.findViewById(R.id.fhm_dialog_body);
        View linkPanel = view.findViewById(R.id.fhm_dialog_link_panel);
        TextView linkUrl = view.findViewById(R.id.fhm_dialog_link_url);
        TextView link = view.findViewById(R.id.fhm_dialog_link);
        TextView footer = view.findViewById(R.id.fhm_dialog_footer);
        TextView ok = view.findViewById(R.id.fhm_dialog_ok);

        // Trimmed and lower-cased with Locale.ROOT, so " Urgent " matches urgent; null, empty or
        // unknown levels fall through to the primary style.
        String level = announcement.level == null ? "" : announcement.level.trim().toLowerCase(Locale.ROOT);
        boolean urgent = "urgent".equals(level);
        boolean warning = "warning".equals(level);
        // Urgent is checked before warning. For example, level "warning" gives COLOR_ORANGE text
        // on COLOR_ORANGE_SOFT.
        int accent = urgent ? COLOR_URGENT : warning ? COLOR_ORANGE : COLOR_PRIMARY;
        int accentSoft = urgent ? COLOR_URGENT_SOFT : warning ? COLOR_ORANGE_SOFT : COLOR_PRIMARY_SOFT;

        badge.setText(urgent ? "紧急" : warning ? "重要" : "公告");
        badge.setTextColor(accent);
        // A new drawable is built on every call, so dialogs do not share one badge background.
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setShape(GradientDrawable.RECTANGLE);
        badgeBg.setCornerRadius(dp(activity, 8));
        badgeBg.setColor(accentSoft);
        badge.setBackground(badgeBg);

        String titleText = announcement.title == null ? "" : announcement.title.trim();
        title.setText(titleText.isEmpty() ? "服务器公告" : titleText);
        title.setTextColor(COLOR_TEXT);

        meta.setText(formatMeta(announcement.updatedAt));
        // Trimming is used only for the emptiness check; the displayed body keeps its original
        // whitespace.
        String bodyText = announcement.body == null ? "" : announcement.body;
        body.setText(bodyText.trim().isEmpty() ? "（公告内容为空）" : bodyText);
        body.setTextColor(COLOR_TEXT2);
        // The footer wording differs only between urgent and all other levels.
        footer.setText(urgent ? "请阅读后点击「我知道了」继续" : "关闭后可在主页公告栏再次查看");
        footer.setTextColor(COLOR_TEXT3);

        // A null or blank URL hides the whole link panel. Otherwise the trimmed URL is shown, and
        // the button label falls back to a default when linkText is blank.
        String linkUrlValue = announcement.linkUrl == null ? "" : announcement.linkUrl.trim();
        if (linkUrlValue.isEmpty()) {
            linkPanel.setVisibility(View.GONE);
        } else {
            linkPanel.setVisibility(View.VISIBLE);
            linkUrl.setText(linkUrlValue);
            String linkText = announcement.linkText == null ? "" : announcement.linkText.trim();
            link.setText(linkText.isEmpty() ? "查看详情" : linkText);
        }

        Dialog dialog = new Dialog(activity);
        // requestWindowFeature must be called before setContentView, which is why it comes first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets the layout's own shape show, and the dim flag
            // with dimAmount 0.45 darkens the activity behind it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.45f;
            window.setAttributes(lp);
        }

        // The listener is attached only when a URL exists. Any exception from startActivity, such
        // as no app handling ACTION_VIEW, is swallowed, and the dialog stays open.
        if (!linkUrlValue.isEmpty()) {
            link.setOnClickListener(v -> {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrlValue)));
                } catch (Exception ignore) {
                }
            });
        }

        // The isShowing guard makes repeated taps on OK or close harmless.
        Runnable dismiss = () -> {
            if (dialog.isShowing()) dialog.dismiss();
        };
        ok.setOnClickListener(v -> dismiss.run());
        closeIcon.setOnClickListener(v -> dismiss.run());
        dialog.setOnDismissListener(d -> {
            if (onDismiss != null) onDismiss.run();
        });
        dialog.show();

        // The width is the screen width minus 32dp, capped at 430dp. For example, a 1080px screen
        // at density 3 gives min(1080 - 96, 1290) = 984px.
        if (window != null) {
            int margin = dp(activity, 32);
            int maxW = dp(activity, 430);
            int width = Math.min(activity.getResources().getDisplayMetrics().widthPixels - margin, maxW);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The body area is capped at 42% of the screen height, e.g. 1008px on a 2400px screen.
            // The check is posted so the body has been measured. It adds 32dp to the body height,
            // and only when that sum exceeds the cap is the ScrollView fixed to the cap.
            int maxBodyPx = Math.round(activity.getResources().getDisplayMetrics().heightPixels * 0.42f);
            bodyScroll.post(() -> {
                int contentH = body.getHeight() + dp(activity, 32);
                if (contentH > maxBodyPx) {
                    ViewGroup.LayoutParams lp = bodyScroll.getLayoutParams();
                    lp.height = maxBodyPx;
                    bodyScroll.setLayoutParams(lp);
                }
            });
        }
    }

    /**
     * Tries each pattern in order with lenient parsing off and returns the first match
     * reformatted. Null, empty or unparseable input gives the fallback source line.
     */
    private static String formatMeta(String iso) {
        if (TextUtils.isEmpty(iso)) return "来自示例服务器";
        String trimmed = iso.trim();
        String[] patterns = {
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                "yyyy-MM-dd'T'HH:mm:ssXXX",
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "yyyy-MM-dd'T'HH:mm:ss'Z'",
                "yyyy-MM-dd'T'HH:mm:ss",
                "yyyy-MM-dd HH:mm:ss",
                "yyyy-MM-dd",
        };
        // parse accepts a match of the leading part of the string, so longer patterns come first;
        // otherwise the date-only pattern would take a full timestamp and drop its time.
        for (String pattern : patterns) {
            try {
                SimpleDateFormat input = new SimpleDateFormat(pattern, Locale.US);
                // A quoted 'Z' is a literal rather than a zone, so those patterns are read as UTC
                // explicitly. Patterns without XXX or 'Z' use the device's default zone.
                if (pattern.endsWith("'Z'")) {
                    input.setTimeZone(TimeZone.getTimeZone("UTC"));
                }
                input.setLenient(false);
                Date parsed = input.parse(trimmed);
                if (parsed == null) continue;
                // Formatting uses the device's default zone, so UTC input is shown in local time.
                SimpleDateFormat output = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
                return "发布于 " + output.format(parsed);
            } catch (Exception ignore) {
            }
        }
        return "来自示例服务器";
    }

    /**
     * Rounds to the nearest pixel; for example, 8dp at density 2.75 gives 22.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
