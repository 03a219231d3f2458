package com.privatro.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import java.util.function.IntConsumer

/**
 * The sign-in's progress callback: each stage arrives as one of the
 * R.string.login_state_microsoft_* ids and is shown on the text view, on the main thread.
 */
class LoginStageTextBinder(private val context: Context, private val textView: TextView) : IntConsumer {

    private val handler = Handler(Looper.getMainLooper())

    override fun accept(stage: Int) {
        handler.post { textView.text = context.getString(stage) }
    }
}
