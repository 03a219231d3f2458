/*
 * Home screen that fetches server config and status on a background thread, then binds them on the
 * main thread to the server card, the stat metrics and the announcement bar. onCreate looks up the
 * views, wires the click handlers and starts the first refresh. onResume refetches only once 60
 * seconds have passed since the last refresh started. Each bind also starts a launcher update
 * check that runs once, and picks an announcement that pops up as a dialog only when its
 * fingerprint differs from the last one saved in the "launcher" shared preferences. Clicks copy
 * the server address, open modpack selection in the download UI, or hand off to MainActivity's
 * quick launch.
 */
package com.renlalin.fcl.ui.main;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.renlalin.fcl.R;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.setting.Profiles;
import com.renlalin.fcl.ui.UIManager;
import com.renlalin.fcl.ui.download.modpack.ModpackSelectionPage;
import com.renlalin.fclcore.auth.Account;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * 首页：展示服务器状态与公告，并提供快速启动和整合包安装入口。
 */
public class MainUI extends FCLCommonUI {

    private static final int COLOR_PRIMARY = 0xFF5E6AD2;
    private static final int COLOR_ORANGE = 0xFF9A5A12;
    private static final int COLOR_GREEN  = 0xFF1A7F4B;
    private static final int COLOR_TEXT   = 0xFF1A1A1A;
    private static final int COLOR_TEXT2  = 0xFF4B5563;
    private static final int COLOR_TEXT3  = 0xFF6F7580;
    private static final int COLOR_HAIRLINE = 0xFFF3F4F6;

    /**
     * Shared-preference key that stores the fingerprint of the last announcement shown as a
     * dialog, so the same announcement does not pop up again after a restart.
     */
    private static final String PREF_ANNOUNCEMENT_SEEN = "fhm_announcement_seen";

    /**
     * Bound to the main looper; background threads post their results through it so that views are
     * only touched on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set before the worker thread starts and cleared on the main thread when results arrive;
     * while it is true, refresh returns at once instead of starting a second fetch.
     */
    private volatile boolean loading = false;
    /**
     * Epoch milliseconds when the last refresh started, not when it finished; with the initial 0,
     * the first refreshIfStale call always refreshes.
     */
    private long lastRefreshAt = 0;
    private static final long REFRESH_INTERVAL_MS = 60_000;

    /**
     * Set on the first bind, so the update check runs at most once per MainUI instance.
     */
    private boolean updateChecked;

    private View serverCard;
    private TextView serverTitle, serverAddr, serverVersion;
    private View statusDot;
    private TextView statusText;
    private TextView quickLaunch;
    private TextView statOnline, statMax, statPlaytime;
    private TextView statLatency, statLatencyUnit;
    private View statsRow;
    private TextView footerHint;
    private TextView versionBadge;

    private String serverAddress = "mc.server.example";
    /**
     * True when the configured address is "auto" in any letter case; server clicks then show a
     * hint instead of copying.
     */
    private boolean autoAddress = false;

    /**
     * Fingerprint already shown by this instance, checked before reading preferences on each
     * refresh.
     */
    private String shownAnnouncementKey;

    // 最近一次拉取的 config / status
    private FhmApi.Config lastConfig;
    private FhmApi.Status lastStatus;

    public MainUI(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        serverCard = findViewById(R.id.fhm_server_card);
        serverTitle = findViewById(R.id.fhm_server_title);
        serverAddr = findViewById(R.id.fhm_server_addr);
        serverVersion = findViewById(R.id.fhm_server_version);
        statusDot = findViewById(R.id.fhm_status_dot);
        statusText = findViewById(R.id.fhm_status_text);
        quickLaunch = findViewById(R.id.fhm_quick_launch);
        statOnline = findViewById(R.id.fhm_stat_online);
        statMax = findViewById(R.id.fhm_stat_max);
        statPlaytime = findViewById(R.id.fhm_stat_playtime);
        statLatency = findViewById(R.id.fhm_stat_latency);
        statLatencyUnit = findViewById(R.id.fhm_stat_latency_unit);
        statsRow = findViewById(R.id.fhm_stats_row);
        footerHint = findViewById(R.id.fhm_footer_hint);
        versionBadge = findViewById(R.id.fhm_version_badge);
        versionBadge.setText("v" + getContext().getString(R.string.app_version));

        quickLaunch.setOnClickListener(v -> launchSelectedVersion());
        findViewById(R.id.fhm_install_pack).setOnClickListener(v -> openModpackInstaller());
        serverCard.setOnClickListener(v -> handleServerClick());

        // Fetching here also sets lastRefreshAt, so an onResume shortly after creation does not
        // fetch a second time within the interval.
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshIfStale();
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    public void refreshIfStale() {
        // Example: if the last refresh started 45 000 ms ago, 45 000 < 60 000 and nothing happens;
        // at 60 000 ms or more a refresh starts, subject to the loading guard.
        if (System.currentTimeMillis() - lastRefreshAt < REFRESH_INTERVAL_MS) return;
        refresh();
    }

    public void refresh() {
        if (loading) return;
        loading = true;
        lastRefreshAt = System.currentTimeMillis();
        // Config and status are fetched one after the other on the worker thread; bind accepts
        // null for either.
        new Thread(() -> {
            FhmApi.Config cfg = FhmApi.config();
            FhmApi.Status st = FhmApi.status();
            handler.post(() -> {
                // loading is cleared on the main thread just before binding, so a retry that is
                // tapped later can start a new fetch.
                loading = false;
                bind(cfg, st);
            });
        }, "fhm-home").start();
    }

    private void bind(FhmApi.Config cfg, FhmApi.Status st) {
        lastConfig = cfg;
        lastStatus = st;
        checkLauncherUpdate();
        // Missing or empty names fall back to a default, and the "服务器" suffix is stripped, e.g.
        // "繁花梦服务器" becomes "繁花梦".
        String name = (cfg != null && cfg.serverName != null && !cfg.serverName.isEmpty())
                ? cfg.serverName : "繁花梦服务器";
        // 去服务器后缀更紧凑
        if (name.endsWith("服务器")) name = name.substring(0, name.length() - 3);
        // A name that was exactly "服务器" is empty after stripping, so the short default is used.
        if (name.isEmpty()) name = "繁花梦";
        serverTitle.setText(name);

        String rawAddr = (cfg != null && cfg.serverAddress != null && !cfg.serverAddress.isEmpty())
                ? cfg.serverAddress : "mc.server.example";
        serverAddress = rawAddr;
        // An address of "auto" shows a routing label instead of the raw address.
        autoAddress = "auto".equalsIgnoreCase(rawAddr);
        serverAddr.setText(autoAddress ? "自动选路" : serverAddress);

        // A null status is shown as offline: metrics become dashes, the stats row is hidden and
        // the footer becomes a retry link. The early return also skips bindAnnouncement, so the
        // announcement bar keeps its previous state.
        if (st == null) {
            statusDot.setBackgroundResource(R.drawable.bg_fhm_dot_offline);
            statusText.setText("离线");
            statusText.setTextColor(COLOR_ORANGE);
            setMetric(statOnline, null);
            statMax.setText("");
            setMetric(statPlaytime, null);
            setMetric(statLatency, null);
            statLatencyUnit.setText("");
            serverVersion.setText("FHM-Core");
            if (statsRow != null) statsRow.setVisibility(View.GONE);
            footerHint.setText("无法连接服务器，点击服务器带可重试");
            footerHint.setOnClickListener(v -> refresh());
            return;
        } else {
            footerHint.setText("");
            footerHint.setOnClickListener(null);
            if (statsRow != null) statsRow.setVisibility(View.VISIBLE);
            // Version label examples: "1.2" becomes "FHM-Core 1.2", "fhm-2.0" is kept because its
            // uppercase form starts with "FHM", and a blank value becomes "FHM-Core".
            String ver = st.version == null ? "" : st.version.trim();
            String versionText = ver.isEmpty()
                    ? "FHM-Core"
                    : (ver.toUpperCase().startsWith("FHM") ? ver : "FHM-Core " + ver);
            serverVersion.setText(versionText);

            boolean online = st.online;
            statusText.setText(online ? "在线" : "离线");
            statusText.setTextColor(online ? COLOR_GREEN : COLOR_ORANGE);
            statusDot.setBackgroundResource(online ? R.drawable.bg_fhm_dot_online : R.drawable.bg_fhm_dot_offline);

            // A missing players object counts as zero. The online count is shown only while the
            // server reports online, and the max only when it is positive, e.g. "/ 50".
            int onlineCount = st.players != null ? st.players.online : 0;
            int maxCount = st.players != null ? st.players.max : 0;
            setMetric(statOnline, online ? String.valueOf(onlineCount) : null);
            statMax.setText(online && maxCount > 0 ? "/ " + maxCount : "");

            // formatShort returns null for totals of zero or less, which setMetric shows as a
            // dash.
            String playtimeText = st.playtime != null ? formatShort(st.playtime.totalSeconds) : null;
            setMetric(statPlaytime, playtimeText);

            if (!online) {
                setMetric(statLatency, null);
                statLatencyUnit.setText("");
            } else if (st.latencyMs != null && st.latencyMs <= 2000) {
                statLatency.setText(String.valueOf(Math.round(st.latencyMs)));
                // The text is set directly here instead of through setMetric, so size and color
                // are set again to replace the styling left by an earlier dash.
                statLatency.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                statLatency.setTextColor(st.latencyMs <= 800
                        ? COLOR_GREEN
                        : COLOR_ORANGE);
                statLatencyUnit.setText("ms");
            } else {
                setMetric(statLatency, null);
                statLatencyUnit.setText("");
            }
        }

        bindAnnouncement(cfg, st);
    }

    /**
     * 进入首页时检查启动器更新（一次即可）。
     */
    private void checkLauncherUpdate() {
        // The flag is set before the Activity check, so a non-Activity context also rules out any
        // later check.
        if (updateChecked) return;
        updateChecked = true;
        if (!(getContext() instanceof Activity)) return;
        final Activity activity = (Activity) getContext();
        final String current = activity.getString(R.string.app_version);

        new Thread(() -> {
            FhmApi.AndroidUpdate u = FhmApi.androidUpdate(current);
            if (u == null) return;
            // A null result, or one with neither hasUpdate nor belowMinimum set, shows nothing.
            if (!u.hasUpdate && !u.belowMinimum) return;
            handler.post(() -> {
                // The activity may be finishing by the time the result arrives; the dialog is
                // skipped then.
                if (activity.isFinishing()) return;
                UpdateDialog.show(activity, u, current);
            });
        }, "fhm-update-check").start();
    }

    /** 公告：优先 status.announcementInfo，回退 config.announcement。未看过的公告弹窗显示，并刷新公告栏。 */
    private void bindAnnouncement(FhmApi.Config c, FhmApi.Status st) {
        FhmApi.Announcement ann = null;
        // A non-null status announcement wins even when it is disabled; the config announcement is
        // used only when the status has none, so a disabled status announcement hides the bar.
        if (st != null && st.announcementInfo != null) ann = st.announcementInfo;
        else if (c != null && c.announcement != null) ann = c.announcement;

        bindAnnouncementBar(ann);

        if (ann == null || !ann.enabled) return;
        if (ann.body == null || ann.body.trim().isEmpty()) return;

        String key = announcementFingerprint(ann);
        // The in-memory key is checked first, then the persisted one, so each distinct
        // announcement pops up once.
        if (key.equals(shownAnnouncementKey)) return;

        SharedPreferences sp = getContext().getSharedPreferences("launcher", Context.MODE_PRIVATE);
        String lastSeen = sp.getString(PREF_ANNOUNCEMENT_SEEN, null);
        if (key.equals(lastSeen)) return;

        if (!(getContext() instanceof Activity)) return;
        final Activity activity = (Activity) getContext();
        // The key is recorded in memory and saved to preferences before the dialog is shown, so
        // the dialog counts as seen however it is dismissed.
        shownAnnouncementKey = key;
        sp.edit().putString(PREF_ANNOUNCEMENT_SEEN, key).apply();
        AnnouncementDialog.show(activity, ann, null);
    }

    /** 把公告渲染到首页公告栏。无 ann、未启用或正文为空时隐藏。 */
    private void bindAnnouncementBar(FhmApi.Announcement ann) {
        View bar = findViewById(R.id.fhm_announcement_bar);
        // If the layout has no announcement bar, nothing is rendered.
        if (bar == null) return;
        if (ann == null || !ann.enabled || ann.body == null || ann.body.trim().isEmpty()) {
            bar.setVisibility(View.GONE);
            return;
        }
        bar.setVisibility(View.VISIBLE);

        TextView titleTv = findViewById(R.id.fhm_announcement_title);
        TextView bodyTv = findViewById(R.id.fhm_announcement_body);
        TextView linkTv = findViewById(R.id.fhm_announcement_link);

        // "urgent" and "warning", in any letter case, each pick their own background and accent
        // pair; any other level, including empty, uses the primary accent.
        String level = trimOrEmpty(ann.level);
        int bg;
        int accent;
        if ("urgent".equalsIgnoreCase(level)) {
            bg = 0xFFFDEDEC; accent = 0xFFD93B3B;
        } else if ("warning".equalsIgnoreCase(level)) {
            bg = 0xFFFDF3E6; accent = COLOR_ORANGE;
        } else {
            bg = 0xFFF4F7FD; accent = COLOR_PRIMARY;
        }
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(bg);
        // A 10 dp corner radius, converted to pixels for the current display density.
        gd.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getContext().getResources().getDisplayMetrics()));
        bar.setBackground(gd);

        String title = trimOrEmpty(ann.title);
        titleTv.setText(title.isEmpty() ? "公告" : title);
        titleTv.setTextColor(accent);
        titleTv.setTypeface(null, Typeface.BOLD);

        bodyTv.setText(ann.body.trim());
        bodyTv.setTextColor(COLOR_TEXT2);

        String linkUrl = trimOrEmpty(ann.linkUrl);
        if (linkUrl.isEmpty()) {
            linkTv.setVisibility(View.GONE);
            linkTv.setOnClickListener(null);
        } else {
            linkTv.setVisibility(View.VISIBLE);
            String linkText = trimOrEmpty(ann.linkText);
            linkTv.setText((linkText.isEmpty() ? "查看详情" : linkText) + " ›");
            linkTv.setTextColor(COLOR_PRIMARY);
            linkTv.setOnClickListener(v -> openUrl(linkUrl));
        }
    }

    /** 公告指纹：各字段按固定顺序拼接后取 SHA-256；摘要不可用时返回拼接原文。 */
    private static String announcementFingerprint(FhmApi.Announcement ann) {
        if (ann == null) return "";
        // Fields are joined with newlines in a fixed order. level is lowercased, so "Warning" and
        // "warning" give the same key, while body is not trimmed, so whitespace changes in the
        // body give a new key.
        String raw = trimOrEmpty(ann.title) + "\n"
                + trimOrEmpty(ann.level).toLowerCase(Locale.ROOT) + "\n"
                + (ann.body != null ? ann.body : "") + "\n"
                + trimOrEmpty(ann.linkText) + "\n"
                + trimOrEmpty(ann.linkUrl) + "\n"
                + trimOrEmpty(ann.updatedAt);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] h = md.digest(raw.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(h.length * 2);
            // Each byte becomes two lowercase hex digits, high nibble first, so the 32-byte
            // SHA-256 digest yields 64 characters.
            for (byte b : h) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Returning the raw text still gives a stable key for equality checks.
            return raw;
        }
    }

    private static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    private void setMetric(TextView tv, String value) {
        // Null or empty values show an em dash in the muted color. Both branches set size 30 so
        // that either state resets the styling.
        if (value == null || value.isEmpty()) {
            tv.setText("—");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tv.setTextColor(COLOR_TEXT3);
        } else {
            tv.setText(value);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tv.setTextColor(COLOR_TEXT);
        }
    }

    /**
     * Examples: 3725 s gives h=1, m=125/60=2, so "1时2分"; 7200 s gives "2时"; 59 s gives h=0, m=0,
     * so "0分".
     */
    private static String formatShort(long seconds) {
        if (seconds <= 0) return null;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        if (h <= 0) return m + "分";
        if (m == 0) return h + "时";
        return h + "时" + m + "分";
    }

    private void handleServerClick() {
        if (autoAddress) {
            Toast.makeText(getContext(), "启动器会自动选择延迟较低的线路，不需要手动填写地址", Toast.LENGTH_SHORT).show();
            return;
        }
        // Clipboard errors show a toast asking for manual entry; a null clipboard manager shows
        // nothing.
        try {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText("server", serverAddress));
                Toast.makeText(getContext(), "已复制服务器地址 " + serverAddress, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "复制失败，请手动填写 " + serverAddress, Toast.LENGTH_SHORT).show();
        }
    }

    private void openUrl(String url) {
        // Failures to open the URL, such as no app being able to handle it, are silently ignored.
        try {
            Intent it = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            getContext().startActivity(it);
        } catch (Exception ignored) {
        }
    }

    public void openModpackInstaller() {
        // Switches to the download UI first, then shows a temporary ModpackSelectionPage there for
        // the currently selected profile.
        UIManager uiManager = UIManager.getInstance();
        uiManager.switchUI(uiManager.getDownloadUI());
        uiManager.getDownloadUI().showTempPage(new ModpackSelectionPage(
                getContext(), -10000,
                Profiles.getSelectedProfile(), null));
    }

    private void launchSelectedVersion() {
        Context ctx = getContext();
        // Quick launch is delegated to MainActivity; any other context only gets an error toast.
        if (ctx instanceof MainActivity) {
            ((MainActivity) ctx).quickLaunch();
            return;
        }
        Toast.makeText(getContext(), "无法获取启动器 Activity", Toast.LENGTH_SHORT).show();
    }

    public void refreshSkin(Account account) {
    }
}
