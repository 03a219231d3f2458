package com.renlalin.fcllibrary.util;

import android.content.Context;

public final class ConvertUtils {

    private ConvertUtils() {
    }

    /** dp to pixels at the context's screen density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
