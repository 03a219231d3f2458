/*
 * Binds R.layout.ui_about, whose root is a ScrollView, and exposes four TextViews and one
 * LinearLayout from inside it as plain framework widget types. inflate builds the tree and passes
 * it to bind, which resolves the five IDs in turn and returns a binding only if every one is
 * found. The first missing ID is reported by resource name in a NullPointerException.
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

public final class UiAboutBinding implements ViewBinding {
  /**
   * Typed as ScrollView to match the cast in bind, and getRoot returns it with that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView aboutAgreement;

  @NonNull
  public final TextView aboutCheckUpdate;

  @NonNull
  public final TextView aboutHint;

  @NonNull
  public final LinearLayout aboutRows;

  @NonNull
  public final TextView aboutVersion;

  private UiAboutBinding(@NonNull ScrollView rootView, @NonNull TextView aboutAgreement,
      @NonNull TextView aboutCheckUpdate, @NonNull TextView aboutHint,
      @NonNull LinearLayout aboutRows, @NonNull TextView aboutVersion) {
    this.rootView = rootView;
    this.aboutAgreement = aboutAgreement;
    this.aboutCheckUpdate = aboutCheckUpdate;
    this.aboutHint = aboutHint;
    this.aboutRows = aboutRows;
    this.aboutVersion = aboutVersion;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static UiAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done after inflation with addView, so the View handed to bind is the inflated
    // root and not the parent.
    View root = inflater.inflate(R.layout.ui_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiAboutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each check records its ID before the lookup, so after a break id names the absent view. For
    // example, if about_hint is missing, id is R.id.about_hint and about_rows and about_version
    // are skipped.
    missingId: {
      id = R.id.about_agreement;
      TextView aboutAgreement = ViewBindings.findChildViewById(rootView, id);
      if (aboutAgreement == null) {
        break missingId;
      }

      id = R.id.about_check_update;
      TextView aboutCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (aboutCheckUpdate == null) {
        break missingId;
      }

      id = R.id.about_hint;
      TextView aboutHint = ViewBindings.findChildViewById(rootView, id);
      if (aboutHint == null) {
        break missingId;
      }

      id = R.id.about_rows;
      LinearLayout aboutRows = ViewBindings.findChildViewById(rootView, id);
      if (aboutRows == null) {
        break missingId;
      }

      id = R.id.about_version;
      TextView aboutVersion = ViewBindings.findChildViewById(rootView, id);
      if (aboutVersion == null) {
        break missingId;
      }

      // A root other than a ScrollView fails this cast even when all five children exist.
      return new UiAboutBinding((ScrollView) rootView, aboutAgreement, aboutCheckUpdate, aboutHint,
          aboutRows, aboutVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
