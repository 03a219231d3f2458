/*
 * Holds typed references to the seventeen views of the ui_profile layout, whose root is a
 * ScrollView. inflate builds the tree from R.layout.ui_profile and passes its root to bind, and
 * bind can also be called on a tree that already exists. bind resolves each id in a fixed order
 * and calls the private constructor only once all of them are found. Every instance therefore has
 * all seventeen references set, and the class stores nothing besides them.
 */
package com.renlalin.fcl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renlalin.fcl.R;

/**
 * All fields are final and assigned once, so an instance stays tied to a single view tree; another
 * tree needs its own bind.
 */
public final class UiProfileBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Declared as plain View, so callers get only View methods here without casting.
   */
  @NonNull
  public final View profileApiDot;

  /**
   * Each public field is a separate descendant lookup in bind, so a view and its placeholder
   * partner must both exist in the layout. An id whose view is not of the declared class makes the
   * assignment in bind throw ClassCastException.
   */
  @NonNull
  public final ImageView profileAvatar;

  @NonNull
  public final TextView profileAvatarText;

  @NonNull
  public final TextView profileFirst;

  @NonNull
  public final TextView profileLogin;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView profilePlaytimeBig;

  @NonNull
  public final TextView profilePlaytimeUnit;

  @NonNull
  public final ImageView profileSkinBack;

  @NonNull
  public final LinearLayout profileSkinBackPlaceholder;

  @NonNull
  public final ImageView profileSkinFront;

  @NonNull
  public final LinearLayout profileSkinFrontPlaceholder;

  @NonNull
  public final TextView profileSkinHint;

  @NonNull
  public final LinearLayout profileSkinPreview;

  @NonNull
  public final TextView profileToday;

  @NonNull
  public final TextView profileType;

  @NonNull
  public final TextView profileWeek;

  /**
   * Private, so instances come only from bind, which has already ruled out null for every
   * argument; the constructor itself just stores them.
   */
  private UiProfileBinding(@NonNull ScrollView rootView, @NonNull View profileApiDot,
      @NonNull ImageView profileAvatar, @NonNull TextView profileAvatarText,
      @NonNull TextView profileFirst, @NonNull TextView profileLogin, @NonNull TextView profileName,
      @NonNull TextView profilePlaytimeBig, @NonNull TextView profilePlaytimeUnit,
      @NonNull ImageView profileSkinBack, @NonNull LinearLayout profileSkinBackPlaceholder,
      @NonNull ImageView profileSkinFront, @NonNull LinearLayout profileSkinFrontPlaceholder,
      @NonNull TextView profileSkinHint, @NonNull LinearLayout profileSkinPreview,
      @NonNull TextView profileToday, @NonNull TextView profileType, @NonNull TextView profileWeek) {
    this.rootView = rootView;
    this.profileApiDot = profileApiDot;
    this.profileAvatar = profileAvatar;
    this.profileAvatarText = profileAvatarText;
    this.profileFirst = profileFirst;
    this.profileLogin = profileLogin;
    this.profileName = profileName;
    this.profilePlaytimeBig = profilePlaytimeBig;
    this.profilePlaytimeUnit = profilePlaytimeUnit;
    this.profileSkinBack = profileSkinBack;
    this.profileSkinBackPlaceholder = profileSkinBackPlaceholder;
    this.profileSkinFront = profileSkinFront;
    this.profileSkinFrontPlaceholder = profileSkinFrontPlaceholder;
    this.profileSkinHint = profileSkinHint;
    this.profileSkinPreview = profileSkinPreview;
    this.profileToday = profileToday;
    this.profileType = profileType;
    this.profileWeek = profileWeek;
  }

  /**
   * Hands back the same ScrollView each time; after inflate with attachToParent false, this is the
   * view the caller must place in a container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, so the root's layout_ attributes do not become
   * LayoutParams until the caller adds it somewhere.
   */
  @NonNull
  public static UiProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UiProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is forced to false so the inflater returns the layout's own root, while parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.ui_profile, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // The fresh tree is still checked by bind, which throws if the layout lacks any expected id.
    return bind(root);
  }

  @NonNull
  public static UiProfileBinding bind(@NonNull View rootView) {
    // Leaves the labeled block at the first missing view; id then names that view.
    int id;
    missingId: {
      // The order of these lookups decides which id is reported when several are absent: if both
      // profile_login and profile_week are missing, only profile_login appears in the error.
      id = R.id.profile_api_dot;
      View profileApiDot = ViewBindings.findChildViewById(rootView, id);
      if (profileApiDot == null) {
        break missingId;
      }

      id = R.id.profile_avatar;
      ImageView profileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatar == null) {
        break missingId;
      }

      id = R.id.profile_avatar_text;
      TextView profileAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (profileAvatarText == null) {
        break missingId;
      }

      id = R.id.profile_first;
      TextView profileFirst = ViewBindings.findChildViewById(rootView, id);
      if (profileFirst == null) {
        break missingId;
      }

      id = R.id.profile_login;
      TextView profileLogin = ViewBindings.findChildViewById(rootView, id);
      if (profileLogin == null) {
        break missingId;
      }

      id = R.id.profile_name;
      TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.profile_playtime_big;
      TextView profilePlaytimeBig = ViewBindings.findChildViewById(rootView, id);
      if (profilePlaytimeBig == null) {
        break missingId;
      }

      id = R.id.profile_playtime_unit;
      TextView profilePlaytimeUnit = ViewBindings.findChildViewById(rootView, id);
      if (profilePlaytimeUnit == null) {
        break missingId;
      }

      id = R.id.profile_skin_back;
      ImageView profileSkinBack = ViewBindings.findChildViewById(rootView, id);
      if (profileSkinBack == null) {
        break missingId;
      }

      id = R.id.profile_skin_back_placeholder;
      LinearLayout profileSkinBackPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (profileSkinBackPlaceholder == null) {
        break missingId;
      }

      id = R.id.profile_skin_front;
      ImageView profileSkinFront = ViewBindings.findChildViewById(rootView, id);
      if (profileSkinFront == null) {
        break missingId;
      }

      id = R.id.profile_skin_front_placeholder;
      LinearLayout profileSkinFrontPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (profileSkinFrontPlaceholder == null) {
        break missingId;
      }

      id = R.id.profile_skin_hint;
      TextView profileSkinHint = ViewBindings.findChildViewById(rootView, id);
      if (profileSkinHint == null) {
        break missingId;
      }

      id = R.id.profile_skin_preview;
      LinearLayout profileSkinPreview = ViewBindings.findChildViewById(rootView, id);
      if (profileSkinPreview == null) {
        break missingId;
      }

      id = R.id.profile_today;
      TextView profileToday = ViewBindings.findChildViewById(rootView, id);
      if (profileToday == null) {
        break missingId;
      }

      id = R.id.profile_type;
      TextView profileType = ViewBindings.findChildViewById(rootView, id);
      if (profileType == null) {
        break missingId;
      }

      id = R.id.profile_week;
      TextView profileWeek = ViewBindings.findChildViewById(rootView, id);
      if (profileWeek == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a ScrollView.
      return new UiProfileBinding((ScrollView) rootView, profileApiDot, profileAvatar,
          profileAvatarText, profileFirst, profileLogin, profileName, profilePlaytimeBig,
          profilePlaytimeUnit, profileSkinBack, profileSkinBackPlaceholder, profileSkinFront,
          profileSkinFrontPlaceholder, profileSkinHint, profileSkinPreview, profileToday,
          profileType, profileWeek);
    }
    // The resource name has the form package:id/entry, for example ending in id/profile_skin_hint;
    // an id with no resource entry makes this lookup throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so code that wants to handle a missing view must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
