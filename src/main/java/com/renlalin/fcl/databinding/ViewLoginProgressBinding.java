/*
 * Binds the view_login_progress layout to typed fields. inflate loads the layout unattached and,
 * when asked, adds it to the parent. bind finds the progress_text view and fails with the missing
 * id's resource name when it is absent. ViewCreateAccountMicrosoftBinding builds one of these
 * through bind for its included view.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalin.fcl.R;
import com.renlalin.fcllibrary.component.view.FCLLinearLayout;
import com.renlalin.fcllibrary.component.view.FCLTextView;

/**
 * Typed references to the view_login_progress layout. The root must be an FCLLinearLayout.
 */
public final class ViewLoginProgressBinding implements ViewBinding {
  @NonNull
  private final FCLLinearLayout rootView;

  @NonNull
  public final FCLTextView progressText;

  private ViewLoginProgressBinding(@NonNull FCLLinearLayout rootView,
      @NonNull FCLTextView progressText) {
    this.rootView = rootView;
    this.progressText = progressText;
  }

  @Override
  @NonNull
  public FCLLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoginProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoginProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the inflater returns the layout root itself, which bind expects;
    // the optional attach happens on the next line.
    View root = inflater.inflate(R.layout.view_login_progress, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoginProgressBinding bind(@NonNull View rootView) {
    int id;
    // Success returns inside the block; the break carries the missing id to the exception below.
    missingId: {
      id = R.id.progress_text;
      FCLTextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an FCLLinearLayout; any other root throws
      // ClassCastException.
      return new ViewLoginProgressBinding((FCLLinearLayout) rootView, progressText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
