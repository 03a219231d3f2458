/*
 * Holds the root ConstraintLayout of R.layout.page_modpack together with eleven views found inside
 * it: text views, buttons, linear layouts, a ScrollView, an editable text field and a progress
 * bar. inflate produces the tree and defers to bind, which resolves the eleven IDs one after
 * another and builds the object only if none is null. Otherwise bind throws with the resource name
 * of the first ID that failed. The fields are final, so a binding points at the same views for its
 * whole life.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalin.fcl.R;
import com.renlalin.fcllibrary.component.view.FCLButton;
import com.renlalin.fcllibrary.component.view.FCLEditText;
import com.renlalin.fcllibrary.component.view.FCLLinearLayout;
import com.renlalin.fcllibrary.component.view.FCLProgressBar;
import com.renlalin.fcllibrary.component.view.FCLTextView;

public final class PageModpackBinding implements ViewBinding {
  /**
   * Returned by getRoot as a ConstraintLayout, the class bind casts the passed root to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FCLTextView author;

  @NonNull
  public final FCLLinearLayout authorRow;

  @NonNull
  public final FCLButton describe;

  @NonNull
  public final FCLLinearLayout infoCard;

  @NonNull
  public final ScrollView infoLayout;

  @NonNull
  public final FCLButton install;

  @NonNull
  public final FCLLinearLayout layout;

  @NonNull
  public final FCLTextView modpackName;

  @NonNull
  public final FCLEditText name;

  @NonNull
  public final FCLProgressBar progress;

  @NonNull
  public final FCLTextView version;

  /**
   * Takes the views in the same order bind finds them. It does no checks itself and relies on bind
   * having rejected nulls.
   */
  private PageModpackBinding(@NonNull ConstraintLayout rootView, @NonNull FCLTextView author,
      @NonNull FCLLinearLayout authorRow, @NonNull FCLButton describe,
      @NonNull FCLLinearLayout infoCard, @NonNull ScrollView infoLayout,
      @NonNull FCLButton install, @NonNull FCLLinearLayout layout,
      @NonNull FCLTextView modpackName, @NonNull FCLEditText name,
      @NonNull FCLProgressBar progress, @NonNull FCLTextView version) {
    this.rootView = rootView;
    this.author = author;
    this.authorRow = authorRow;
    this.describe = describe;
    this.infoCard = infoCard;
    this.infoLayout = infoLayout;
    this.install = install;
    this.layout = layout;
    this.modpackName = modpackName;
    this.name = name;
    this.progress = progress;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageModpackBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating without a parent: the root stays detached and gets no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageModpackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and calling addView afterwards means bind always
    // receives the layout's own root. If inflate attached it, inflate would return the parent
    // instead.
    View root = inflater.inflate(R.layout.page_modpack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageModpackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the single exit for all eleven checks: a null from any lookup jumps
    // past the constructor call with id still set to that lookup's ID. For example, a layout with
    // author, author_row and describe but no info_card stops at the fourth check with id equal to
    // R.id.info_card, and the seven later IDs are never looked up.
    missingId: {
      id = R.id.author;
      FCLTextView author = ViewBindings.findChildViewById(rootView, id);
      if (author == null) {
        break missingId;
      }

      id = R.id.author_row;
      FCLLinearLayout authorRow = ViewBindings.findChildViewById(rootView, id);
      if (authorRow == null) {
        break missingId;
      }

      id = R.id.describe;
      FCLButton describe = ViewBindings.findChildViewById(rootView, id);
      if (describe == null) {
        break missingId;
      }

      id = R.id.info_card;
      FCLLinearLayout infoCard = ViewBindings.findChildViewById(rootView, id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.info_layout;
      ScrollView infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.install;
      FCLButton install = ViewBindings.findChildViewById(rootView, id);
      if (install == null) {
        break missingId;
      }

      id = R.id.layout;
      FCLLinearLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.modpack_name;
      FCLTextView modpackName = ViewBindings.findChildViewById(rootView, id);
      if (modpackName == null) {
        break missingId;
      }

      id = R.id.name;
      FCLEditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.progress;
      FCLProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.version;
      FCLTextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Only reached when all eleven lookups succeeded; the cast requires the root to be a
      // ConstraintLayout.
      return new PageModpackBinding((ConstraintLayout) rootView, author, authorRow, describe,
          infoCard, infoLayout, install, layout, modpackName, name, progress, version);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException rather than a null return, so callers
    // never receive a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
