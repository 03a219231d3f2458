/*
 * Binds R.layout.ui_account, a ConstraintLayout root holding a LinearLayoutCompat and a
 * RecyclerView. inflate inflates the layout and hands the root to bind, which looks up both IDs in
 * turn. bind creates the binding only when both exist and otherwise throws a NullPointerException
 * naming the missing ID.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalin.fcl.R;

public final class UiAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat microsoft;

  @NonNull
  public final RecyclerView recyclerView;

  private UiAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat microsoft, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.microsoft = microsoft;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UiAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only provides layout params here. With attachToParent true it must not
    // be null, because addView is called on it.
    View root = inflater.inflate(R.layout.ui_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UiAccountBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // microsoft is checked first, so if both views are absent the exception names only
    // R.id.microsoft.
    missingId: {
      id = R.id.microsoft;
      LinearLayoutCompat microsoft = ViewBindings.findChildViewById(rootView, id);
      if (microsoft == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException.
      return new UiAccountBinding((ConstraintLayout) rootView, microsoft, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
