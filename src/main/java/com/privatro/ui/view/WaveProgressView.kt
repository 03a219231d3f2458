package com.privatro.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** The activity's download progress indicator. */
class WaveProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr)
