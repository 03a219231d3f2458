/*
 * Builds the activity's seven pages, hosts them in the uiLayout pager with swiping turned off, and
 * wires the sidebar buttons to switchUI. The order of uis fixes each page's pager position, and
 * switchUI and resumeCurrentUI both map between page and position through it. PageAdapter places
 * each page's content view into a frame. The static instance lets other pages reach the manager,
 * for example to show a page in DownloadUI or to go back to the main page.
 */
package com.renlalin.fcl.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalin.fcl.R;
import com.renlalin.fcl.activity.MainActivity;
import com.renlalin.fcl.databinding.ActivityMainBinding;
import com.renlalin.fcl.ui.account.AccountUI;
import com.renlalin.fcl.ui.main.AboutUI;
import com.renlalin.fcl.ui.main.ChangelogUI;
import com.renlalin.fcl.ui.main.FhmNavView;
import com.renlalin.fcl.ui.main.MainUI;
import com.renlalin.fcl.ui.main.ProfileUI;
import com.renlalin.fcl.ui.setting.SettingUI;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

import java.util.Arrays;
import java.util.List;

/** The activity's pages, shown one at a time in the ui_layout pager, and the sidebar's marks. */
public class UIManager {

    private static UIManager instance;

    private final ActivityMainBinding binding;
    private final MainUI mainUI;
    private final ProfileUI profileUI;
    private final ChangelogUI changelogUI;
    private final AboutUI aboutUI;
    private final DownloadUI downloadUI;
    private final AccountUI accountUI;
    private final SettingUI settingUI;
    private final List<FCLCommonUI> uis;

    public UIManager(MainActivity activity, ActivityMainBinding binding) {
        // Set before anything else, so getInstance returns this manager even while the pages below
        // are still being built.
        instance = this;
        this.binding = binding;
        mainUI = new MainUI(activity, R.layout.ui_main);
        profileUI = new ProfileUI(activity, R.layout.ui_profile);
        changelogUI = new ChangelogUI(activity, R.layout.ui_changelog);
        aboutUI = new AboutUI(activity, R.layout.ui_about);
        downloadUI = new DownloadUI(activity, R.layout.ui_download);
        accountUI = new AccountUI(activity, R.layout.ui_account);
        settingUI = new SettingUI(activity, R.layout.ui_setting);
        // Pager positions follow this order: mainUI is 0 and settingUI is 6.
        uis = Arrays.asList(mainUI, profileUI, changelogUI, aboutUI, downloadUI, accountUI, settingUI);

        // Pages change only through switchUI, never by a swipe.
        binding.uiLayout.setUserInputEnabled(false);
        binding.uiLayout.setAdapter(new PageAdapter());
        binding.home.setOnClickListener(v -> switchUI(mainUI));
        binding.profile.setOnClickListener(v -> switchUI(profileUI));
        binding.changelog.setOnClickListener(v -> switchUI(changelogUI));
        binding.about.setOnClickListener(v -> switchUI(aboutUI));
        binding.account.setOnClickListener(v -> switchUI(accountUI));
        binding.setting.setOnClickListener(v -> switchUI(settingUI));
        binding.goSetting.setOnClickListener(v -> switchUI(settingUI));
        // Opens on the main page and marks the home item.
        switchUI(mainUI);
    }

    public static UIManager getInstance() {
        return instance;
    }

    public DownloadUI getDownloadUI() {
        return downloadUI;
    }

    public MainUI getMainUI() {
        return mainUI;
    }

    public AccountUI getAccountUI() {
        return accountUI;
    }

    public void switchUI(FCLCommonUI ui) {
        // false jumps straight to the page with no scroll animation.
        binding.uiLayout.setCurrentItem(uis.indexOf(ui), false);
        // accountUI and downloadUI have no entry here, so showing either of them unmarks all five
        // items.
        FhmNavView[] items = {binding.home, binding.profile, binding.changelog, binding.about, binding.setting};
        FCLCommonUI[] targets = {mainUI, profileUI, changelogUI, aboutUI, settingUI};
        // Compared by reference; only the item whose page is the one shown ends up selected.
        for (int i = 0; i < items.length; i++) items[i].setSelected(targets[i] == ui);
        ui.show();
    }

    /** The activity's resume: the page on screen runs its onResume. */
    public void resumeCurrentUI() {
        // The pager's position indexes uis directly, because the adapter binds position n to
        // uis.get(n).
        uis.get(binding.uiLayout.getCurrentItem()).onResume();
    }

    /** One page per UI; a page's view moves into whichever holder shows it. */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(frame) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            View content = uis.get(position).getContentView();
            // The view is already in this frame, so nothing is removed or added again.
            if (content.getParent() == frame) return;
            // Detach it from a frame the pager bound earlier, or addView would throw.
            if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
            // A recycled frame may still hold another page's view.
            frame.removeAllViews();
            frame.addView(content, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        @Override
        public int getItemCount() {
            return uis.size();
        }
    }
}
