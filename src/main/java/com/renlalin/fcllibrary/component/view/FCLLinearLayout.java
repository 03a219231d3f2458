/*
 * LinearLayout subclass with no added state or overrides, so orientation, weights and child layout
 * all come from the platform class.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The launcher's linear layout, drawn as the platform's {@link LinearLayout}. */
public class FCLLinearLayout extends LinearLayout {

    public FCLLinearLayout(Context context) {
        super(context);
    }

    /**
     * This is the form used when the view is inflated from XML.
     */
    public FCLLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCLLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
