/*
 * TextView subclass that keeps every platform behaviour; the constructors forward their arguments
 * unchanged.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The launcher's text view, drawn as the platform's {@link TextView}. */
public class FCLTextView extends TextView {

    public FCLTextView(Context context) {
        super(context);
    }

    /**
     * Reached when a layout names this class.
     */
    public FCLTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr lets a theme attribute supply default text styling.
     */
    public FCLTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
