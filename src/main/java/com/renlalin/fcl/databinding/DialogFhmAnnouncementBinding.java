/*
 * Gives typed access to the views of the dialog_fhm_announcement layout, whose root must be a
 * LinearLayout. inflate builds the tree and passes its root to bind. bind finds every child by id
 * in a fixed order and throws at the first one absent, with a message that names its resource.
 * Only after all lookups succeed does bind call the private constructor, so every public field of
 * a built binding is non-null.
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

public final class DialogFhmAnnouncementBinding implements ViewBinding {
  /**
   * Root of the dialog layout, returned as is by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fhmDialogBadge;

  @NonNull
  public final TextView fhmDialogBody;

  /**
   * Found by its own id, independently of fhmDialogBody; bind does not check that the body text
   * sits inside this scroll view.
   */
  @NonNull
  public final ScrollView fhmDialogBodyScroll;

  @NonNull
  public final TextView fhmDialogClose;

  @NonNull
  public final TextView fhmDialogFooter;

  @NonNull
  public final TextView fhmDialogLink;

  @NonNull
  public final LinearLayout fhmDialogLinkPanel;

  @NonNull
  public final TextView fhmDialogLinkUrl;

  @NonNull
  public final TextView fhmDialogMeta;

  @NonNull
  public final TextView fhmDialogOk;

  @NonNull
  public final TextView fhmDialogTitle;

  /**
   * Private, so instances come only from bind, after each argument has been checked for null.
   */
  private DialogFhmAnnouncementBinding(@NonNull LinearLayout rootView,
      @NonNull TextView fhmDialogBadge, @NonNull TextView fhmDialogBody,
      @NonNull ScrollView fhmDialogBodyScroll, @NonNull TextView fhmDialogClose,
      @NonNull TextView fhmDialogFooter, @NonNull TextView fhmDialogLink,
      @NonNull LinearLayout fhmDialogLinkPanel, @NonNull TextView fhmDialogLinkUrl,
      @NonNull TextView fhmDialogMeta, @NonNull TextView fhmDialogOk,
      @NonNull TextView fhmDialogTitle) {
    this.rootView = rootView;
    this.fhmDialogBadge = fhmDialogBadge;
    this.fhmDialogBody = fhmDialogBody;
    this.fhmDialogBodyScroll = fhmDialogBodyScroll;
    this.fhmDialogClose = fhmDialogClose;
    this.fhmDialogFooter = fhmDialogFooter;
    this.fhmDialogLink = fhmDialogLink;
    this.fhmDialogLinkPanel = fhmDialogLinkPanel;
    this.fhmDialogLinkUrl = fhmDialogLinkUrl;
    this.fhmDialogMeta = fhmDialogMeta;
    this.fhmDialogOk = fhmDialogOk;
    this.fhmDialogTitle = fhmDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFhmAnnouncementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFhmAnnouncementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's root, not parent; parent only
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_fhm_announcement, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFhmAnnouncementBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block; id then names the view that was not found.
    int id;
    missingId: {
      // Lookups go in the order the fields are declared; with both fhmDialogBadge and
      // fhmDialogTitle missing, the message names fhm_dialog_badge, since it is checked first.
      id = R.id.fhm_dialog_badge;
      TextView fhmDialogBadge = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogBadge == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_body;
      TextView fhmDialogBody = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogBody == null) {
        break missingId;
      }

      // A view found under this id but of a class other than ScrollView raises ClassCastException
      // here, not the missing-view error.
      id = R.id.fhm_dialog_body_scroll;
      ScrollView fhmDialogBodyScroll = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogBodyScroll == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_close;
      TextView fhmDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogClose == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_footer;
      TextView fhmDialogFooter = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogFooter == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_link;
      TextView fhmDialogLink = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogLink == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_link_panel;
      LinearLayout fhmDialogLinkPanel = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogLinkPanel == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_link_url;
      TextView fhmDialogLinkUrl = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogLinkUrl == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_meta;
      TextView fhmDialogMeta = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogMeta == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_ok;
      TextView fhmDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogOk == null) {
        break missingId;
      }

      id = R.id.fhm_dialog_title;
      TextView fhmDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (fhmDialogTitle == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after all lookups, so a root of another type passes
      // every id check and then fails here with ClassCastException.
      return new DialogFhmAnnouncementBinding((LinearLayout) rootView, fhmDialogBadge, fhmDialogBody,
          fhmDialogBodyScroll, fhmDialogClose, fhmDialogFooter, fhmDialogLink, fhmDialogLinkPanel,
          fhmDialogLinkUrl, fhmDialogMeta, fhmDialogOk, fhmDialogTitle);
    }
    // id still holds the value of the lookup that broke out. getResourceName expands it to the
    // package:id/name form for the message, e.g. one ending in id/fhm_dialog_ok when the OK button
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
