package com.privatro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** The activity's slide-in panel for download progress. */
class DownloadSlidePanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr)
