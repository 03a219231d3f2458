/*
 * ProgressBar subclass that only forwards its three constructors, so determinate and indeterminate
 * modes work as in the platform widget.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The launcher's progress bar, drawn as the platform's {@link ProgressBar}. */
public class FCLProgressBar extends ProgressBar {

    public FCLProgressBar(Context context) {
        super(context);
    }

    /**
     * Inflation from XML reaches this constructor with the parsed attributes.
     */
    public FCLProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCLProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
