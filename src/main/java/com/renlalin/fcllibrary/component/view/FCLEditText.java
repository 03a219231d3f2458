/*
 * Adds no behaviour to EditText: the three constructors forward the context, the attributes and
 * the default style attribute straight to the superclass.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The launcher's text field, drawn as the platform's {@link EditText}. */
public class FCLEditText extends EditText {

    public FCLEditText(Context context) {
        super(context);
    }

    public FCLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyleAttr names a theme attribute that supplies default styling.
     */
    public FCLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
