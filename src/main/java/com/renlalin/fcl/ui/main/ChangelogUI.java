/*
 * Shows a list of release notes that is fetched off the main thread. load reads the releases on
 * the IO pool and posts them to the UI thread, where bind rebuilds every list view from scratch.
 * load runs on every resume and on each press of the refresh control, so the page fetches again
 * each time it is shown or refreshed.
 */
package com.renlalin.fcl.ui.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renlalin.fcl.databinding.UiChangelogBinding;
import com.renlalin.fclcore.task.Schedulers;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.util.Collections;
import java.util.List;

/** 更新日志页：服务端下发的各版本更新内容。 */
public class ChangelogUI extends FCLCommonUI {

    private UiChangelogBinding binding;

    public ChangelogUI(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binding has to exist before the refresh listener or any bind call uses it; the base
        // page runs onCreate before the first onResume, so the load started from onResume always
        // finds it set.
        binding = UiChangelogBinding.bind(getContentView());
        binding.changelogRefresh.setOnClickListener(v -> load());
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        // Only the final bind is posted to the UI thread, because views may only be changed there;
        // the fetch itself stays on the background pool.
        Schedulers.io().execute(() -> {
            FhmApi.Downloads downloads = FhmApi.downloads();
            // A null response and a null changelog both become an empty list, so bind never sees
            // null and simply shows the empty-state view.
            List<FhmApi.ChangelogRelease> releases = downloads == null || downloads.changelog == null
                    ? Collections.emptyList() : downloads.changelog;
            Schedulers.androidUIThread().execute(() -> bind(releases));
        });
    }

    private void bind(List<FhmApi.ChangelogRelease> releases) {
        // Old blocks are cleared first, so a repeated load replaces the list instead of appending
        // to it.
        binding.changelogList.removeAllViews();
        binding.changelogEmpty.setVisibility(releases.isEmpty() ? View.VISIBLE : View.GONE);
        for (FhmApi.ChangelogRelease release : releases) {
            LinearLayout block = new LinearLayout(getContext());
            block.setOrientation(LinearLayout.VERTICAL);
            block.setPadding(0, dp(8), 0, dp(8));
            // The title is "v" plus the version, then " · label" and " · date" only when they are
            // non-empty, then the current marker; for example version "1.2" with label "beta" and
            // no date gives "v1.2 · beta".
            StringBuilder title = new StringBuilder("v").append(release.version);
            if (release.label != null && !release.label.isEmpty()) title.append(" · ").append(release.label);
            if (release.date != null && !release.date.isEmpty()) title.append(" · ").append(release.date);
            if (release.current) title.append("  （当前版本）");
            // The current release gets a title color of its own; every item line below it shares
            // one color at 13sp, under the bold 15sp title.
            TextView titleView = text(title.toString(), release.current ? 0xFF5E6AD2 : 0xFF1A1A1A, 15);
            titleView.setTypeface(null, Typeface.BOLD);
            block.addView(titleView);
            if (release.items != null) {
                for (FhmApi.ChangelogItem item : release.items) {
                    // Each item is rendered as "[label] text", with the label taken from
                    // typeLabel; a null items list leaves the block with only its title.
                    block.addView(text("[" + typeLabel(item.type) + "] " + item.text, 0xFF4B5563, 13));
                }
            }
            binding.changelogList.addView(block);
        }
    }

    /**
     * "change" and "improve" share one label, a null type gets the fallback label, and any unknown
     * key is shown exactly as given.
     */
    private static String typeLabel(String type) {
        if (type == null) return "其他";
        switch (type) {
            case "new": return "新增";
            case "fix": return "修复";
            case "change":
            case "improve": return "优化";
            default: return type;
        }
    }

    private TextView text(String value, int color, float sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setPadding(0, dp(2), 0, dp(2));
        return view;
    }

    private int dp(int value) {
        // Converts dp to pixels by the display density, rounded; for example 8dp at density 2.75
        // is 22 pixels.
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }
}
