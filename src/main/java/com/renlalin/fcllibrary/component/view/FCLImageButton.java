/*
 * ImageButton subclass whose three constructors only delegate to super, so it behaves exactly like
 * the platform widget.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The launcher's image button, drawn as the platform's {@link ImageButton}. */
public class FCLImageButton extends ImageButton {

    public FCLImageButton(Context context) {
        super(context);
    }

    /**
     * Used by layout inflation, which passes the XML attributes here.
     */
    public FCLImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FCLImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
