/*
 * Plain ImageView subclass; every constructor calls the superclass constructor of the same shape,
 * and nothing else is overridden.
 */
package com.renlalin.fcllibrary.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The launcher's image view, drawn as the platform's {@link ImageView}. */
public class FCLImageView extends ImageView {

    public FCLImageView(Context context) {
        super(context);
    }

    public FCLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The third argument selects a theme attribute for default styling.
     */
    public FCLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
