/*
 * Binds the view_create_account_microsoft layout to typed fields. The inflate methods load the
 * layout without attaching it and add it to the parent themselves when asked. bind then finds the
 * login_progress child and wraps it in its own ViewLoginProgressBinding, so that binding's views
 * are reached through this one.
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

/**
 * Typed references to the view_create_account_microsoft layout; loginProgress is its included
 * view_login_progress. The root must be an FCLLinearLayout.
 */
public final class ViewCreateAccountMicrosoftBinding implements ViewBinding {
  @NonNull
  private final FCLLinearLayout rootView;

  @NonNull
  public final ViewLoginProgressBinding loginProgress;

  private ViewCreateAccountMicrosoftBinding(@NonNull FCLLinearLayout rootView,
      @NonNull ViewLoginProgressBinding loginProgress) {
    this.rootView = rootView;
    this.loginProgress = loginProgress;
  }

  @Override
  @NonNull
  public FCLLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCreateAccountMicrosoftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCreateAccountMicrosoftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is what bind needs.
    View root = inflater.inflate(R.layout.view_create_account_microsoft, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCreateAccountMicrosoftBinding bind(@NonNull View rootView) {
    int id;
    // This labelled block returns on success; break jumps past it to the error path, with id
    // naming the view that was not found.
    missingId: {
      id = R.id.login_progress;
      View loginProgress = ViewBindings.findChildViewById(rootView, id);
      if (loginProgress == null) {
        break missingId;
      }
      ViewLoginProgressBinding binding_loginProgress = ViewLoginProgressBinding.bind(loginProgress);

      // The cast throws ClassCastException if the layout's root is not an FCLLinearLayout.
      return new ViewCreateAccountMicrosoftBinding((FCLLinearLayout) rootView, binding_loginProgress);
    }
    // getResourceName gives the full name, in the form package:id/login_progress, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
