package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The launcher's sidebar menu item, drawn as the platform's {@link ImageView}. */
public class FCLMenuView extends ImageView {

    public FCLMenuView(Context context) {
        super(context);
    }

    public FCLMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCLMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
