/*
 * Wraps the view tree inflated from R.layout.fragment_eula and gives typed access to its root and
 * nine descendants. Both inflate methods build the tree and pass it to bind. bind looks up every
 * required ID under the root, stops at the first one it cannot find, and calls the private
 * constructor only when all nine are present, so a FragmentEulaBinding never holds a null field.
 * Callers keep the returned object and read its final fields instead of repeating lookups.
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
import com.renlalin.fcllibrary.component.view.FCLProgressBar;
import com.renlalin.fcllibrary.component.view.FCLTabLayout;
import com.renlalin.fcllibrary.component.view.FCLTextView;

public final class FragmentEulaBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as ConstraintLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FCLButton disagree;

  @NonNull
  public final FCLTextView eula;

  @NonNull
  public final ScrollView eulaParent;

  @NonNull
  public final FCLButton next;

  @NonNull
  public final FCLProgressBar progress;

  @NonNull
  public final View split;

  @NonNull
  public final FCLTextView summary;

  @NonNull
  public final ScrollView summaryParent;

  @NonNull
  public final FCLTabLayout tabLayout;

  private FragmentEulaBinding(@NonNull ConstraintLayout rootView, @NonNull FCLButton disagree,
      @NonNull FCLTextView eula, @NonNull ScrollView eulaParent, @NonNull FCLButton next,
      @NonNull FCLProgressBar progress, @NonNull View split, @NonNull FCLTextView summary,
      @NonNull ScrollView summaryParent, @NonNull FCLTabLayout tabLayout) {
    this.rootView = rootView;
    this.disagree = disagree;
    this.eula = eula;
    this.eulaParent = eulaParent;
    this.next = next;
    this.progress = progress;
    this.split = split;
    this.summary = summary;
    this.summaryParent = summaryParent;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEulaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches by hand below, while a given parent
    // still supplies layout params for the root. If attachToParent is true the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_eula, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEulaBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the missing
    // view. Checks run in field order, so only the first missing ID is reported. For example, with
    // next absent the block is left at the fourth step with id equal to R.id.next, even if
    // tab_layout is also absent.
    missingId: {
      id = R.id.disagree;
      FCLButton disagree = ViewBindings.findChildViewById(rootView, id);
      if (disagree == null) {
        break missingId;
      }

      id = R.id.eula;
      FCLTextView eula = ViewBindings.findChildViewById(rootView, id);
      if (eula == null) {
        break missingId;
      }

      id = R.id.eula_parent;
      ScrollView eulaParent = ViewBindings.findChildViewById(rootView, id);
      if (eulaParent == null) {
        break missingId;
      }

      id = R.id.next;
      FCLButton next = ViewBindings.findChildViewById(rootView, id);
      if (next == null) {
        break missingId;
      }

      id = R.id.progress;
      FCLProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.split;
      View split = ViewBindings.findChildViewById(rootView, id);
      if (split == null) {
        break missingId;
      }

      id = R.id.summary;
      FCLTextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.summary_parent;
      ScrollView summaryParent = ViewBindings.findChildViewById(rootView, id);
      if (summaryParent == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      FCLTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; a root of another class fails
      // here with a ClassCastException.
      return new FragmentEulaBinding((ConstraintLayout) rootView, disagree, eula, eulaParent, next,
          progress, split, summary, summaryParent, tabLayout);
    }
    // Reached only through a break; turns the saved ID into its resource name so the exception
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
