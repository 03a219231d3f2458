/*
 * Holds no tab or selection logic: it is a LinearLayout whose constructors forward to super, so
 * the tabs are just child views.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The launcher's tab strip, drawn as the platform's {@link LinearLayout}. */
public class FCLTabLayout extends LinearLayout {

    public FCLTabLayout(Context context) {
        super(context);
    }

    /**
     * Called by inflation from XML.
     */
    public FCLTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCLTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
