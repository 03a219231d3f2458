/*
 * Binds R.layout.page_modpack_selection, a ConstraintLayout root with three FCLLinearLayout
 * children and one FCLTextView. inflate creates the tree and calls bind. bind finds the four IDs
 * in the order local, remote, server, server_text, and builds the object only when all are
 * present. A missing ID ends in a NullPointerException carrying its resource name.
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
import com.renlalin.fcllibrary.component.view.FCLLinearLayout;
import com.renlalin.fcllibrary.component.view.FCLTextView;

public final class PageModpackSelectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FCLLinearLayout local;

  @NonNull
  public final FCLLinearLayout remote;

  @NonNull
  public final FCLLinearLayout server;

  @NonNull
  public final FCLTextView serverText;

  /**
   * All five arguments arrive non-null from bind, and nothing else can call this private
   * constructor.
   */
  private PageModpackSelectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FCLLinearLayout local, @NonNull FCLLinearLayout remote,
      @NonNull FCLLinearLayout server, @NonNull FCLTextView serverText) {
    this.rootView = rootView;
    this.local = local;
    this.remote = remote;
    this.server = server;
    this.serverText = serverText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageModpackSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageModpackSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true the parent must be
    // non-null, as addView is called on it next.
    View root = inflater.inflate(R.layout.page_modpack_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageModpackSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaves the block at the first null lookup. With server missing, id is R.id.server and
    // server_text is never looked up.
    missingId: {
      id = R.id.local;
      FCLLinearLayout local = ViewBindings.findChildViewById(rootView, id);
      if (local == null) {
        break missingId;
      }

      id = R.id.remote;
      FCLLinearLayout remote = ViewBindings.findChildViewById(rootView, id);
      if (remote == null) {
        break missingId;
      }

      id = R.id.server;
      FCLLinearLayout server = ViewBindings.findChildViewById(rootView, id);
      if (server == null) {
        break missingId;
      }

      id = R.id.server_text;
      FCLTextView serverText = ViewBindings.findChildViewById(rootView, id);
      if (serverText == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout's root is not a ConstraintLayout.
      return new PageModpackSelectionBinding((ConstraintLayout) rootView, local, remote, server,
          serverText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
