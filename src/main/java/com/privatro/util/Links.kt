/*
 * Helpers that hand text or a link to the system: the clipboard, an external viewer through an
 * ACTION_VIEW intent, or an in-app WebView dialog built on the main looper.
 */
package com.privatro.util

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

fun copyText(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The clip is stored with a null label, so only the text itself goes to the clipboard.
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

/** Opens the link in the device's browser. */
fun openLink(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    // Starting an activity from a context that is not an Activity requires FLAG_ACTIVITY_NEW_TASK;
    // without it startActivity throws.
    if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** Opens the link in a WebView dialog inside the app; may be called from any thread. */
fun openLinkWithBuiltinWebView(context: Context, url: String) {
    // The WebView and the dialog are views, so they are created on the main looper whatever thread
    // called this.
    Handler(Looper.getMainLooper()).post {
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to the browser.
        webView.webViewClient = WebViewClient()
        webView.loadUrl(url)
        val dialog = Dialog(context)
        dialog.setContentView(webView)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog.show()
    }
}
