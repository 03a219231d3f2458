/*
 * Builds the Microsoft sign-in form view and reacts to OAuth events from Accounts.OAUTH_CALLBACK.
 * Creating an instance registers two listeners, and release() must be called later to unregister
 * them, or the callback keeps this instance and its view reachable. A device-code event is moved
 * to the main thread, where its user code is copied to the clipboard and shown in the progress
 * area. An open-browser event opens its URL in an external browser or the built-in web view,
 * depending on useExternalBrowser. Username, password and additional data all return null.
 */
package com.renlalin.fcl.ui.account

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.privatro.util.LoginStageTextBinder
import com.privatro.util.copyText
import com.privatro.util.openLink
import com.privatro.util.openLinkWithBuiltinWebView
import com.renlalin.fcl.databinding.ViewCreateAccountMicrosoftBinding
import com.renlalin.fcl.game.OAuthServer
import com.renlalin.fcl.setting.Accounts
import java.util.function.Consumer

class MicrosoftDetails(private val context: Context) : Details {
    private val binding: ViewCreateAccountMicrosoftBinding = ViewCreateAccountMicrosoftBinding.inflate(
        LayoutInflater.from(context)
    )
    /**
     * Main-thread handler that handleDeviceCode posts through, so the clipboard and views are
     * touched on the UI thread whichever thread raises the event.
     */
    private val handler = Handler(Looper.getMainLooper())
    var useExternalBrowser: Boolean = false

    val progressCallback = LoginStageTextBinder(
        context,
        binding.loginProgress.progressText
    )

    /**
     * Null events are ignored. The listener is kept in a field so that release() can unregister
     * the same instance that init registered.
     */
    private val deviceCodeListener = Consumer<OAuthServer.GrantDeviceCodeEvent?> { event ->
        if (event != null) handleDeviceCode(this@MicrosoftDetails, event)
    }

    /**
     * Unlike the device-code path, this runs directly on whichever thread raises the event, with
     * no post to the handler.
     */
    private val openBrowserListener = Consumer<OAuthServer.OpenBrowserEvent> { event ->
        handleOpenBrowser(this@MicrosoftDetails, event)
    }

    init {
        Accounts.OAUTH_CALLBACK.onGrantDeviceCode.register(deviceCodeListener)
        Accounts.OAUTH_CALLBACK.onOpenBrowser.register(openBrowserListener)
    }

    override fun getPassword(): String? {
        return null
    }

    override fun getUsername(): String? {
        return null
    }

    override fun getAdditionalData(): Any? {
        return null
    }

    override fun getView(): View {
        return binding.root
    }

    fun release() {
        Accounts.OAUTH_CALLBACK.onGrantDeviceCode.unregister(deviceCodeListener)
        Accounts.OAUTH_CALLBACK.onOpenBrowser.unregister(openBrowserListener)
    }

    fun showProgress(text: String) {
        binding.loginProgress.root.setVisibility(View.VISIBLE)
        binding.loginProgress.progressText.setText(text)
    }

    fun hideProgress() {
        binding.loginProgress.root.setVisibility(View.GONE)
    }

    companion object {
        private fun handleDeviceCode(details: MicrosoftDetails, event: OAuthServer.GrantDeviceCodeEvent) {
            details.handler.post {
                copyText(details.context, event.userCode)
                details.showProgress("请在浏览器输入代码 ${event.userCode}（已复制到剪贴板）")
            }
        }

        private fun handleOpenBrowser(details: MicrosoftDetails, event: OAuthServer.OpenBrowserEvent) {
            // The flag is read when the event arrives, so changing it any time before the browser
            // event still takes effect.
            if (details.useExternalBrowser) {
                openLink(details.context, event.url)
            } else {
                openLinkWithBuiltinWebView(details.context, event.url)
            }
        }
    }
}
