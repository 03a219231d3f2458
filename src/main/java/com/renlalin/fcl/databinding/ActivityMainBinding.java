/*
 * Gives typed access to the views of the activity_main layout. inflate builds the view tree from
 * that layout and hands its root to bind. bind finds each required child by id in a fixed order
 * and throws at the first one absent, with a message that names it. If every lookup succeeds, bind
 * passes the root and the found views to the private constructor, which stores them in final
 * fields, so every field of a built binding is set. The root view itself also serves as the
 * background field, so the two are one object.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.privatro.ui.view.DownloadSlidePanel;
import com.privatro.ui.view.WaveProgressView;
import com.renlalin.fcl.R;
import com.renlalin.fcl.ui.main.FhmNavView;
import com.renlalin.fcllibrary.component.view.FCLImageButton;
import com.renlalin.fcllibrary.component.view.FCLImageView;
import com.renlalin.fcllibrary.component.view.FCLProgressBar;
import com.renlalin.fcllibrary.component.view.FCLTextView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind passes the same cast root here and to background, so getRoot()
   * and background return one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FhmNavView about;

  @NonNull
  public final LinearLayout account;

  @NonNull
  public final FCLTextView accountHint;

  @NonNull
  public final FCLTextView accountName;

  @NonNull
  public final FCLImageView avatar;

  /**
   * Not found by id: bind takes it from the root view, so this always equals getRoot().
   */
  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final FhmNavView changelog;

  @NonNull
  public final DownloadSlidePanel downloadPanel;

  @NonNull
  public final WaveProgressView downloadWaveProgress;

  @NonNull
  public final LinearLayout fhmNavPanel;

  @NonNull
  public final TextView fhmSidebarTitle;

  @NonNull
  public final LinearLayout fhmVersionRow;

  @NonNull
  public final TextView fhmVersionText;

  @NonNull
  public final FCLImageButton goSetting;

  @NonNull
  public final FhmNavView home;

  @NonNull
  public final FCLImageView icon;

  @NonNull
  public final ImageView iconStart;

  @NonNull
  public final LinearLayout leftMenu;

  @NonNull
  public final View leftMenuDivider;

  @NonNull
  public final FhmNavView profile;

  @NonNull
  public final ConstraintLayout rightMenu;

  @NonNull
  public final ConstraintLayout rightMenuContent;

  @NonNull
  public final View rightMenuDivider;

  @NonNull
  public final FhmNavView setting;

  @NonNull
  public final ConstraintLayout start;

  @NonNull
  public final FCLTextView textStart;

  @NonNull
  public final ViewPager2 uiLayout;

  @NonNull
  public final ConstraintLayout versionCard;

  @NonNull
  public final FCLTextView versionHint;

  @NonNull
  public final FCLTextView versionName;

  @NonNull
  public final FCLProgressBar versionProgress;

  @NonNull
  public final VideoView videoView;

  /**
   * Private, so bind is the only way to build a binding; it only stores the references and relies
   * on bind having checked each one for null first.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull FhmNavView about,
      @NonNull LinearLayout account, @NonNull FCLTextView accountHint,
      @NonNull FCLTextView accountName, @NonNull FCLImageView avatar,
      @NonNull ConstraintLayout background, @NonNull FhmNavView changelog,
      @NonNull DownloadSlidePanel downloadPanel, @NonNull WaveProgressView downloadWaveProgress,
      @NonNull LinearLayout fhmNavPanel, @NonNull TextView fhmSidebarTitle,
      @NonNull LinearLayout fhmVersionRow, @NonNull TextView fhmVersionText,
      @NonNull FCLImageButton goSetting, @NonNull FhmNavView home, @NonNull FCLImageView icon,
      @NonNull ImageView iconStart, @NonNull LinearLayout leftMenu,
      @NonNull View leftMenuDivider, @NonNull FhmNavView profile,
      @NonNull ConstraintLayout rightMenu, @NonNull ConstraintLayout rightMenuContent,
      @NonNull View rightMenuDivider, @NonNull FhmNavView setting,
      @NonNull ConstraintLayout start, @NonNull FCLTextView textStart,
      @NonNull ViewPager2 uiLayout, @NonNull ConstraintLayout versionCard,
      @NonNull FCLTextView versionHint, @NonNull FCLTextView versionName,
      @NonNull FCLProgressBar versionProgress, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.about = about;
    this.account = account;
    this.accountHint = accountHint;
    this.accountName = accountName;
    this.avatar = avatar;
    this.background = background;
    this.changelog = changelog;
    this.downloadPanel = downloadPanel;
    this.downloadWaveProgress = downloadWaveProgress;
    this.fhmNavPanel = fhmNavPanel;
    this.fhmSidebarTitle = fhmSidebarTitle;
    this.fhmVersionRow = fhmVersionRow;
    this.fhmVersionText = fhmVersionText;
    this.goSetting = goSetting;
    this.home = home;
    this.icon = icon;
    this.iconStart = iconStart;
    this.leftMenu = leftMenu;
    this.leftMenuDivider = leftMenuDivider;
    this.profile = profile;
    this.rightMenu = rightMenu;
    this.rightMenuContent = rightMenuContent;
    this.rightMenuDivider = rightMenuDivider;
    this.setting = setting;
    this.start = start;
    this.textStart = textStart;
    this.uiLayout = uiLayout;
    this.versionCard = versionCard;
    this.versionHint = versionHint;
    this.versionName = versionName;
    this.versionProgress = versionProgress;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that was passed to bind, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, the one combination where the null
    // parent is never used for addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
    // rather than parent; a non-null parent only lends layout parameters to that root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching by hand keeps root as the view to bind. A true attachToParent needs a non-null
    // parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a view is missing, the exception is thrown with root
    // already added to parent.
    return bind(root);
  }

  /**
   * The root passed in must be a ConstraintLayout and must hold every id below among its
   * descendants, or this throws instead of returning.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block; id then names the view that was not found.
    int id;
    missingId: {
      // Lookups run in field order and the first null decides the message: with both account and
      // avatar missing, the error names account, because its lookup comes first.
      id = R.id.about;
      // The generic result is cast to the declared type, so a view with this id but another class
      // fails with ClassCastException, not with the missing-view error.
      FhmNavView about = ViewBindings.findChildViewById(rootView, id);
      if (about == null) {
        break missingId;
      }

      id = R.id.account;
      LinearLayout account = ViewBindings.findChildViewById(rootView, id);
      if (account == null) {
        break missingId;
      }

      id = R.id.account_hint;
      FCLTextView accountHint = ViewBindings.findChildViewById(rootView, id);
      if (accountHint == null) {
        break missingId;
      }

      id = R.id.account_name;
      FCLTextView accountName = ViewBindings.findChildViewById(rootView, id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.avatar;
      FCLImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // Not looked up by id: the root itself is used as background. This cast throws
      // ClassCastException if the root is not a ConstraintLayout, but only after the five lookups
      // above have passed.
      ConstraintLayout background = (ConstraintLayout) rootView;

      id = R.id.changelog;
      FhmNavView changelog = ViewBindings.findChildViewById(rootView, id);
      if (changelog == null) {
        break missingId;
      }

      id = R.id.download_panel;
      DownloadSlidePanel downloadPanel = ViewBindings.findChildViewById(rootView, id);
      if (downloadPanel == null) {
        break missingId;
      }

      id = R.id.download_wave_progress;
      WaveProgressView downloadWaveProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadWaveProgress == null) {
        break missingId;
      }

      id = R.id.fhm_nav_panel;
      LinearLayout fhmNavPanel = ViewBindings.findChildViewById(rootView, id);
      if (fhmNavPanel == null) {
        break missingId;
      }

      id = R.id.fhm_sidebar_title;
      TextView fhmSidebarTitle = ViewBindings.findChildViewById(rootView, id);
      if (fhmSidebarTitle == null) {
        break missingId;
      }

      id = R.id.fhm_version_row;
      LinearLayout fhmVersionRow = ViewBindings.findChildViewById(rootView, id);
      if (fhmVersionRow == null) {
        break missingId;
      }

      id = R.id.fhm_version_text;
      TextView fhmVersionText = ViewBindings.findChildViewById(rootView, id);
      if (fhmVersionText == null) {
        break missingId;
      }

      id = R.id.go_setting;
      FCLImageButton goSetting = ViewBindings.findChildViewById(rootView, id);
      if (goSetting == null) {
        break missingId;
      }

      id = R.id.home;
      FhmNavView home = ViewBindings.findChildViewById(rootView, id);
      if (home == null) {
        break missingId;
      }

      id = R.id.icon;
      FCLImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_start;
      ImageView iconStart = ViewBindings.findChildViewById(rootView, id);
      if (iconStart == null) {
        break missingId;
      }

      id = R.id.left_menu;
      LinearLayout leftMenu = ViewBindings.findChildViewById(rootView, id);
      if (leftMenu == null) {
        break missingId;
      }

      id = R.id.left_menu_divider;
      View leftMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (leftMenuDivider == null) {
        break missingId;
      }

      id = R.id.profile;
      FhmNavView profile = ViewBindings.findChildViewById(rootView, id);
      if (profile == null) {
        break missingId;
      }

      id = R.id.right_menu;
      ConstraintLayout rightMenu = ViewBindings.findChildViewById(rootView, id);
      if (rightMenu == null) {
        break missingId;
      }

      id = R.id.right_menu_content;
      ConstraintLayout rightMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (rightMenuContent == null) {
        break missingId;
      }

      id = R.id.right_menu_divider;
      View rightMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (rightMenuDivider == null) {
        break missingId;
      }

      id = R.id.setting;
      FhmNavView setting = ViewBindings.findChildViewById(rootView, id);
      if (setting == null) {
        break missingId;
      }

      id = R.id.start;
      ConstraintLayout start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.text_start;
      FCLTextView textStart = ViewBindings.findChildViewById(rootView, id);
      if (textStart == null) {
        break missingId;
      }

      id = R.id.ui_layout;
      ViewPager2 uiLayout = ViewBindings.findChildViewById(rootView, id);
      if (uiLayout == null) {
        break missingId;
      }

      id = R.id.version_card;
      ConstraintLayout versionCard = ViewBindings.findChildViewById(rootView, id);
      if (versionCard == null) {
        break missingId;
      }

      id = R.id.version_hint;
      FCLTextView versionHint = ViewBindings.findChildViewById(rootView, id);
      if (versionHint == null) {
        break missingId;
      }

      id = R.id.version_name;
      FCLTextView versionName = ViewBindings.findChildViewById(rootView, id);
      if (versionName == null) {
        break missingId;
      }

      id = R.id.version_progress;
      FCLProgressBar versionProgress = ViewBindings.findChildViewById(rootView, id);
      if (versionProgress == null) {
        break missingId;
      }

      id = R.id.video_view;
      VideoView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      // Reached only when no lookup broke out of the block, so every argument here is non-null;
      // the root is cast again for the rootView field.
      return new ActivityMainBinding((ConstraintLayout) rootView, about, account, accountHint,
          accountName, avatar, background, changelog, downloadPanel, downloadWaveProgress,
          fhmNavPanel, fhmSidebarTitle, fhmVersionRow, fhmVersionText, goSetting, home, icon,
          iconStart, leftMenu, leftMenuDivider, profile, rightMenu, rightMenuContent,
          rightMenuDivider, setting, start, textStart, uiLayout, versionCard, versionHint,
          versionName, versionProgress, videoView);
    }
    // Runs only after a break, with id still holding the failing lookup's value. getResourceName
    // turns it into the full package:type/entry name, so a missing account_hint gives a message
    // ending in id/account_hint.
    String missingId = rootView.getResources().getResourceName(id);
    // Any layout change that drops or renames one of these ids fails here at bind time, instead of
    // leaving a null field for later code to trip on.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
