/*
 * Gives typed access to the three views of the dialog_skip_login layout, whose root must be a
 * ConstraintLayout. inflate creates the tree and hands its root to bind. bind finds each view by
 * id and throws, naming the id, at the first one absent. Otherwise it stores them all through the
 * private constructor.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalin.fcl.R;
import com.renlalin.fcllibrary.component.view.FCLButton;
import com.renlalin.fcllibrary.component.view.FCLTextView;

public final class DialogSkipLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FCLButton cancel;

  @NonNull
  public final FCLButton retry;

  @NonNull
  public final FCLTextView title;

  private DialogSkipLoginBinding(@NonNull ConstraintLayout rootView, @NonNull FCLButton cancel,
      @NonNull FCLButton retry, @NonNull FCLTextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.retry = retry;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSkipLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSkipLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's own top view; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_skip_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSkipLoginBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block; id then names the view that was not found.
    int id;
    missingId: {
      // Lookups run cancel, retry, then title, so with retry and title both absent the message
      // names retry.
      id = R.id.cancel;
      FCLButton cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.retry;
      FCLButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.title;
      FCLTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes after all three lookups, so a root of another type
      // fails here with ClassCastException rather than with the missing-view error.
      return new DialogSkipLoginBinding((ConstraintLayout) rootView, cancel, retry, title);
    }
    // id still holds the failing lookup's value; its full package:id/name resource name goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
