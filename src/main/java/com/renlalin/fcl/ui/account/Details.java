package com.renlalin.fcl.ui.account;

import android.view.View;

/** The form of one way to add an account. */
public interface Details {

    String getUsername();

    String getPassword();

    Object getAdditionalData();

    View getView();
}
