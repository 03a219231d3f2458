/*
 * Subclass of Button that adds no behaviour; each constructor passes its arguments unchanged to
 * the matching superclass constructor.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The launcher's button, drawn as the platform's {@link Button}. */
public class FCLButton extends Button {

    public FCLButton(Context context) {
        super(context);
    }

    /**
     * LayoutInflater calls this form when the class is named in XML.
     */
    public FCLButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCLButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
