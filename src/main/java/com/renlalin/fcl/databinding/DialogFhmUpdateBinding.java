/*
 * Gives typed access to the views of the dialog_fhm_update layout. inflate creates the tree and
 * passes its root to bind. bind looks up each child by id, in declaration order, and throws at the
 * first one not found, naming it. Only after all lookups succeed does bind call the private
 * constructor, so a returned binding never has a null field.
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

public final class DialogFhmUpdateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView fhmUpdateLater;

  @NonNull
  public final TextView fhmUpdateMeta;

  @NonNull
  public final TextView fhmUpdateNotes;

  @NonNull
  public final TextView fhmUpdateNow;

  @NonNull
  public final ScrollView fhmUpdateScroll;

  @NonNull
  public final TextView fhmUpdateTitle;

  /**
   * Private, so bind is the only caller, and it passes only references it has already checked for
   * null.
   */
  private DialogFhmUpdateBinding(@NonNull LinearLayout rootView, @NonNull TextView fhmUpdateLater,
      @NonNull TextView fhmUpdateMeta, @NonNull TextView fhmUpdateNotes,
      @NonNull TextView fhmUpdateNow, @NonNull ScrollView fhmUpdateScroll,
      @NonNull TextView fhmUpdateTitle) {
    this.rootView = rootView;
    this.fhmUpdateLater = fhmUpdateLater;
    this.fhmUpdateMeta = fhmUpdateMeta;
    this.fhmUpdateNotes = fhmUpdateNotes;
    this.fhmUpdateNow = fhmUpdateNow;
    this.fhmUpdateScroll = fhmUpdateScroll;
    this.fhmUpdateTitle = fhmUpdateTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFhmUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFhmUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the layout's own root comes back; parent, when given,
    // only provides layout parameters.
    View root = inflater.inflate(R.layout.dialog_fhm_update, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFhmUpdateBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block; id then names the view that was not found.
    int id;
    missingId: {
      // Checks run in field order, so with fhmUpdateLater and fhmUpdateNow both absent the error
      // names fhm_update_later.
      id = R.id.fhm_update_later;
      TextView fhmUpdateLater = ViewBindings.findChildViewById(rootView, id);
      if (fhmUpdateLater == null) {
        break missingId;
      }

      id = R.id.fhm_update_meta;
      TextView fhmUpdateMeta = ViewBindings.findChildViewById(rootView, id);
      if (fhmUpdateMeta == null) {
        break missingId;
      }

      id = R.id.fhm_update_notes;
      TextView fhmUpdateNotes = ViewBindings.findChildViewById(rootView, id);
      if (fhmUpdateNotes == null) {
        break missingId;
      }

      id = R.id.fhm_update_now;
      TextView fhmUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (fhmUpdateNow == null) {
        break missingId;
      }

      id = R.id.fhm_update_scroll;
      ScrollView fhmUpdateScroll = ViewBindings.findChildViewById(rootView, id);
      if (fhmUpdateScroll == null) {
        break missingId;
      }

      id = R.id.fhm_update_title;
      TextView fhmUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (fhmUpdateTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after every id has been found, so a root of
      // another type passes the lookups and then fails with ClassCastException.
      return new DialogFhmUpdateBinding((LinearLayout) rootView, fhmUpdateLater, fhmUpdateMeta,
          fhmUpdateNotes, fhmUpdateNow, fhmUpdateScroll, fhmUpdateTitle);
    }
    // Turns the failing id into its full package:id/name resource name for the
    // NullPointerException message, e.g. one ending in id/fhm_update_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
