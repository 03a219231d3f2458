package com.renlalin.fcl.setting;

import android.content.Context;

public final class Profiles {

    private static Profile selected;

    private Profiles() {
    }

    /** Called by MainActivity before any page asks for the profile. */
    public static void init(Context context) {
        selected = new Profile(context.getApplicationContext());
    }

    public static Profile getSelectedProfile() {
        return selected;
    }
}
