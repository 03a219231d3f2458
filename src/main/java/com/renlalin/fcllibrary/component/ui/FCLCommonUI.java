package com.renlalin.fcllibrary.component.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A page of the launcher: its layout is inflated at construction; onCreate runs once, before the
 * page is first shown, and onResume each time it is shown.
 */
public class FCLCommonUI {

    private final Context context;
    private final View contentView;
    private boolean created;

    public FCLCommonUI(Context context, int layoutId) {
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(layoutId, null, false);
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /** Runs onCreate the first time, then onResume. */
    public void show() {
        if (!created) {
            created = true;
            onCreate();
        }
        onResume();
    }

    public void onCreate() {
    }

    public void onResume() {
    }
}
