/*
 * Binds R.layout.ui_changelog, a ScrollView root with two TextViews and a LinearLayout inside it.
 * inflate creates the tree and passes it to bind, which resolves the three IDs in order and builds
 * the binding only if all are found. Otherwise bind throws a NullPointerException with the first
 * missing ID's resource name.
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

public final class UiChangelogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView changelogEmpty;

  @NonNull
  public final LinearLayout changelogList;

  @NonNull
  public final TextView changelogRefresh;

  /**
   * Called only by bind, once all three views are known to be non-null.
   */
  private UiChangelogBinding(@NonNull ScrollView rootView, @NonNull TextView changelogEmpty,
      @NonNull LinearLayout changelogList, @NonNull TextView changelogRefresh) {
    this.rootView = rootView;
    this.changelogEmpty = changelogEmpty;
    this.changelogList = changelogList;
    this.changelogRefresh = changelogRefresh;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UiChangelogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiChangelogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and calls addView separately, so bind gets the layout root. A
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.ui_changelog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiChangelogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // changelog_empty, changelog_list and changelog_refresh are checked in that order. If
    // changelog_list is absent, id holds R.id.changelog_list when the block is left and
    // changelog_refresh is never checked.
    missingId: {
      id = R.id.changelog_empty;
      TextView changelogEmpty = ViewBindings.findChildViewById(rootView, id);
      if (changelogEmpty == null) {
        break missingId;
      }

      id = R.id.changelog_list;
      LinearLayout changelogList = ViewBindings.findChildViewById(rootView, id);
      if (changelogList == null) {
        break missingId;
      }

      id = R.id.changelog_refresh;
      TextView changelogRefresh = ViewBindings.findChildViewById(rootView, id);
      if (changelogRefresh == null) {
        break missingId;
      }

      return new UiChangelogBinding((ScrollView) rootView, changelogEmpty, changelogList,
          changelogRefresh);
    }
    // Uses the resources of the passed view to turn the saved ID into a readable name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
