package com.renlalin.fcl.ui.download.modpack;

import android.content.Context;

import com.renlalin.fcl.R;
import com.renlalin.fcl.setting.Profile;
import com.renlalin.fcllibrary.component.ui.FCLCommonUI;

/** The installer's first page: where the modpack comes from. */
public class ModpackSelectionPage extends FCLCommonUI {

    private final int id;
    private final Profile profile;

    public ModpackSelectionPage(Context context, int id, Profile profile, String preset) {
        super(context, R.layout.page_modpack_selection);
        this.id = id;
        this.profile = profile;
    }
}
