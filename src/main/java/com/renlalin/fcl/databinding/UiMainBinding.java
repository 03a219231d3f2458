/*
 * Holds typed references to the twenty-one views of the ui_main layout, whose root is a
 * ScrollView. inflate builds the tree from R.layout.ui_main and hands its root to bind, and bind
 * can also be called directly on an existing tree. bind looks up each id in a fixed order and
 * calls the private constructor only after every lookup succeeded. Afterwards callers read the
 * public fields directly, and the class keeps no other state.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalin.fcl.R;

/**
 * All fields are final and set once in the constructor, so a binding stays tied to the one tree it
 * was built from.
 */
public final class UiMainBinding implements ViewBinding {
  /**
   * Stored as the very view passed to bind, after a cast, rather than found by id.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is a descendant bind found under the root by its matching id. If the layout
   * gives that id a different view class, the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final LinearLayout fhmAnnouncementBar;

  @NonNull
  public final TextView fhmAnnouncementBody;

  @NonNull
  public final TextView fhmAnnouncementLink;

  @NonNull
  public final TextView fhmAnnouncementTitle;

  @NonNull
  public final TextView fhmFooterHint;

  @NonNull
  public final TextView fhmInstallPack;

  @NonNull
  public final TextView fhmPageTitle;

  @NonNull
  public final TextView fhmQuickLaunch;

  @NonNull
  public final TextView fhmServerAddr;

  @NonNull
  public final LinearLayout fhmServerCard;

  @NonNull
  public final TextView fhmServerTitle;

  @NonNull
  public final TextView fhmServerVersion;

  @NonNull
  public final TextView fhmStatLatency;

  @NonNull
  public final TextView fhmStatLatencyUnit;

  @NonNull
  public final TextView fhmStatMax;

  @NonNull
  public final TextView fhmStatOnline;

  @NonNull
  public final TextView fhmStatPlaytime;

  @NonNull
  public final LinearLayout fhmStatsRow;

  /**
   * Declared as plain View, so any view class in the layout satisfies it but only View methods are
   * available.
   */
  @NonNull
  public final View fhmStatusDot;

  @NonNull
  public final TextView fhmStatusText;

  @NonNull
  public final TextView fhmVersionBadge;

  /**
   * Private so that only bind creates instances, which ensures no argument is null; it checks
   * nothing itself.
   */
  private UiMainBinding(@NonNull ScrollView rootView, @NonNull LinearLayout fhmAnnouncementBar,
      @NonNull TextView fhmAnnouncementBody, @NonNull TextView fhmAnnouncementLink,
      @NonNull TextView fhmAnnouncementTitle, @NonNull TextView fhmFooterHint,
      @NonNull TextView fhmInstallPack, @NonNull TextView fhmPageTitle,
      @NonNull TextView fhmQuickLaunch, @NonNull TextView fhmServerAddr,
      @NonNull LinearLayout fhmServerCard, @NonNull TextView fhmServerTitle,
      @NonNull TextView fhmServerVersion, @NonNull TextView fhmStatLatency,
      @NonNull TextView fhmStatLatencyUnit, @NonNull TextView fhmStatMax,
      @NonNull TextView fhmStatOnline, @NonNull TextView fhmStatPlaytime,
      @NonNull LinearLayout fhmStatsRow, @NonNull View fhmStatusDot,
      @NonNull TextView fhmStatusText, @NonNull TextView fhmVersionBadge) {
    this.rootView = rootView;
    this.fhmAnnouncementBar = fhmAnnouncementBar;
    this.fhmAnnouncementBody = fhmAnnouncementBody;
    this.fhmAnnouncementLink = fhmAnnouncementLink;
    this.fhmAnnouncementTitle = fhmAnnouncementTitle;
    this.fhmFooterHint = fhmFooterHint;
    this.fhmInstallPack = fhmInstallPack;
    this.fhmPageTitle = fhmPageTitle;
    this.fhmQuickLaunch = fhmQuickLaunch;
    this.fhmServerAddr = fhmServerAddr;
    this.fhmServerCard = fhmServerCard;
    this.fhmServerTitle = fhmServerTitle;
    this.fhmServerVersion = fhmServerVersion;
    this.fhmStatLatency = fhmStatLatency;
    this.fhmStatLatencyUnit = fhmStatLatencyUnit;
    this.fhmStatMax = fhmStatMax;
    this.fhmStatOnline = fhmStatOnline;
    this.fhmStatPlaytime = fhmStatPlaytime;
    this.fhmStatsRow = fhmStatsRow;
    this.fhmStatusDot = fhmStatusDot;
    this.fhmStatusText = fhmStatusText;
    this.fhmVersionBadge = fhmVersionBadge;
  }

  /**
   * Returns the same ScrollView on every call; without attachment this is the view the caller must
   * add to a container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into LayoutParams until the
   * caller adds it somewhere.
   */
  @NonNull
  public static UiMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root and not parent; parent
    // is still passed so the inflater can build layout params.
    View root = inflater.inflate(R.layout.ui_main, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiMainBinding bind(@NonNull View rootView) {
    // Leaves the labeled block at the first missing view; id then names that view.
    int id;
    missingId: {
      // Because lookups run in this order, if both fhm_footer_hint and fhm_status_text are absent,
      // only fhm_footer_hint is reported.
      id = R.id.fhm_announcement_bar;
      LinearLayout fhmAnnouncementBar = ViewBindings.findChildViewById(rootView, id);
      if (fhmAnnouncementBar == null) {
        break missingId;
      }

      id = R.id.fhm_announcement_body;
      TextView fhmAnnouncementBody = ViewBindings.findChildViewById(rootView, id);
      if (fhmAnnouncementBody == null) {
        break missingId;
      }

      id = R.id.fhm_announcement_link;
      TextView fhmAnnouncementLink = ViewBindings.findChildViewById(rootView, id);
      if (fhmAnnouncementLink == null) {
        break missingId;
      }

      id = R.id.fhm_announcement_title;
      TextView fhmAnnouncementTitle = ViewBindings.findChildViewById(rootView, id);
      if (fhmAnnouncementTitle == null) {
        break missingId;
      }

      id = R.id.fhm_footer_hint;
      TextView fhmFooterHint = ViewBindings.findChildViewById(rootView, id);
      if (fhmFooterHint == null) {
        break missingId;
      }

      id = R.id.fhm_install_pack;
      TextView fhmInstallPack = ViewBindings.findChildViewById(rootView, id);
      if (fhmInstallPack == null) {
        break missingId;
      }

      id = R.id.fhm_page_title;
      TextView fhmPageTitle = ViewBindings.findChildViewById(rootView, id);
      if (fhmPageTitle == null) {
        break missingId;
      }

      id = R.id.fhm_quick_launch;
      TextView fhmQuickLaunch = ViewBindings.findChildViewById(rootView, id);
      if (fhmQuickLaunch == null) {
        break missingId;
      }

      id = R.id.fhm_server_addr;
      TextView fhmServerAddr = ViewBindings.findChildViewById(rootView, id);
      if (fhmServerAddr == null) {
        break missingId;
      }

      id = R.id.fhm_server_card;
      LinearLayout fhmServerCard = ViewBindings.findChildViewById(rootView, id);
      if (fhmServerCard == null) {
        break missingId;
      }

      id = R.id.fhm_server_title;
      TextView fhmServerTitle = ViewBindings.findChildViewById(rootView, id);
      if (fhmServerTitle == null) {
        break missingId;
      }

      id = R.id.fhm_server_version;
      TextView fhmServerVersion = ViewBindings.findChildViewById(rootView, id);
      if (fhmServerVersion == null) {
        break missingId;
      }

      id = R.id.fhm_stat_latency;
      TextView fhmStatLatency = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatLatency == null) {
        break missingId;
      }

      id = R.id.fhm_stat_latency_unit;
      TextView fhmStatLatencyUnit = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatLatencyUnit == null) {
        break missingId;
      }

      id = R.id.fhm_stat_max;
      TextView fhmStatMax = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatMax == null) {
        break missingId;
      }

      id = R.id.fhm_stat_online;
      TextView fhmStatOnline = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatOnline == null) {
        break missingId;
      }

      id = R.id.fhm_stat_playtime;
      TextView fhmStatPlaytime = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatPlaytime == null) {
        break missingId;
      }

      id = R.id.fhm_stats_row;
      LinearLayout fhmStatsRow = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatsRow == null) {
        break missingId;
      }

      id = R.id.fhm_status_dot;
      View fhmStatusDot = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatusDot == null) {
        break missingId;
      }

      id = R.id.fhm_status_text;
      TextView fhmStatusText = ViewBindings.findChildViewById(rootView, id);
      if (fhmStatusText == null) {
        break missingId;
      }

      id = R.id.fhm_version_badge;
      TextView fhmVersionBadge = ViewBindings.findChildViewById(rootView, id);
      if (fhmVersionBadge == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups returned views; the cast throws
      // ClassCastException if rootView is not a ScrollView.
      return new UiMainBinding((ScrollView) rootView, fhmAnnouncementBar, fhmAnnouncementBody,
          fhmAnnouncementLink, fhmAnnouncementTitle, fhmFooterHint, fhmInstallPack, fhmPageTitle,
          fhmQuickLaunch, fhmServerAddr, fhmServerCard, fhmServerTitle, fhmServerVersion,
          fhmStatLatency, fhmStatLatencyUnit, fhmStatMax, fhmStatOnline, fhmStatPlaytime,
          fhmStatsRow, fhmStatusDot, fhmStatusText, fhmVersionBadge);
    }
    // The name has the form package:id/entry, for example ending in id/fhm_stats_row; an id with
    // no resource entry makes this call throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // Signalled as NullPointerException, so callers handling a missing view must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
