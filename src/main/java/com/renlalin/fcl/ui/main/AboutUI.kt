/*
 * Shows the About screen: the version label, buttons for update checking and the EULA, and a list
 * of component rows built in code from COMPONENTS. checkUpdate and showLegalDocument both do their
 * blocking work on Schedulers.io() and then switch to Schedulers.androidUIThread() before touching
 * views or showing dialogs. checkUpdate sorts the FhmApi.androidUpdate result into one of five
 * outcomes, each setting the hint text and showing a dialog. Rows are assembled by buildRow with
 * sizes converted through dp.
 */
package com.renlalin.fcl.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.renlalin.fcl.R
import com.renlalin.fcl.util.LegalAgreement
import com.renlalin.fclcore.task.Schedulers
import com.renlalin.fclcore.util.Logging
import com.renlalin.fcllibrary.component.dialog.FCLAlertDialog
import com.renlalin.fcllibrary.component.ui.FCLCommonUI
import java.io.IOException
import java.util.logging.Level

class AboutUI(context: Context, type: Int) : FCLCommonUI(context, type) {

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.about_version).text =
            "v" + context.getString(R.string.app_version)
        findViewById<TextView>(R.id.about_check_update).setOnClickListener { checkUpdate() }
        findViewById<TextView>(R.id.about_agreement).setOnClickListener { showLegalDocument() }

        val rows = findViewById<LinearLayout>(R.id.about_rows)
        // Clearing first stops rows from being added twice if onCreate runs again on the same
        // layout.
        rows.removeAllViews()
        for (component in COMPONENTS) {
            rows.addView(buildRow(component.first, component.second))
        }
    }

    /**
     * Converts dp to pixels by rounding. For example, at density 2.75, dp(12) is round(33.0) = 33
     * px.
     */
    private fun dp(value: Int): Int =
        Math.round(value * context.resources.displayMetrics.density)

    private fun openUrl(url: String) {
        // Any exception from starting the activity, such as no app handling the URL, is dropped
        // and nothing is shown to the user.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (_: Exception) {
        }
    }

    private fun checkUpdate() {
        val current = context.getString(R.string.app_version)
        val hint = findViewById<TextView>(R.id.about_hint)
        // This placeholder stays visible until the UI-thread block below replaces it in every
        // branch.
        hint.text = "正在检查更新…"
        Schedulers.io().execute {
            val update = FhmApi.androidUpdate(current)
            Schedulers.androidUIThread().execute {
                // Branch order matters. A null result (server unreachable) is checked before any
                // field is read, and a disabled result before hasUpdate. hasUpdate is tested
                // before the availability check, so an update that is not available still gets its
                // dialog. The last two branches are reached only when there is no update.
                when {
                    update == null -> {
                        hint.text = ""
                        alert("检查更新", "无法连接更新服务器，请稍后再试")
                    }
                    !update.enabled -> {
                        hint.text = ""
                        alert("检查更新", "安卓端下发已关闭")
                    }
                    update.hasUpdate -> {
                        hint.text = "发现新版本 v${update.latestVersion}"
                        // Blank release notes become null, so an empty notes section is not
                        // appended.
                        val notes = update.releaseNotes?.takeUnless(String::isBlank)
                        val body = StringBuilder().apply {
                            append("新版本 v${update.latestVersion}（当前 v$current）")
                            if (!notes.isNullOrBlank()) {
                                append("\n\n")
                                append(notes)
                            }
                            if (update.forceUpdate) append("\n\n此版本为强制更新。")
                            // The package size is shown only when it is positive, so a zero or
                            // unknown size is left out.
                            if (update.sizeBytes > 0) append("\n\n安装包 ").append(sizeText(update.sizeBytes))
                        }.toString()
                        val builder = FCLAlertDialog.Builder(context)
                        builder.setAlertLevel(FCLAlertDialog.AlertLevel.INFO)
                        builder.setTitle("发现新版本")
                        builder.setMessage(body)
                        // When the package is not available, the button text is null and the click
                        // handler does nothing, so downloadUrl is opened only for an available
                        // update.
                        builder.setPositiveButton(if (update.available) "前往下载" else null) {
                            if (update.available) openUrl(update.downloadUrl)
                        }
                        builder.create().show()
                    }
                    // With no update, a blank latest version or an unavailable package is reported
                    // as no Android release configured, rather than as up to date.
                    update.latestVersion.isNullOrBlank() || !update.available -> {
                        hint.text = "服务端暂未发布安卓版本"
                        alert("检查更新", "服务端还没有配置安卓安装包，请稍后再试")
                    }
                    else -> {
                        hint.text = "已是最新版本"
                        alert("检查更新", "当前已是最新版本 v$current")
                    }
                }
            }
        }
    }

    /**
     * Sizes of 1 MiB and up are shown in MB with one decimal, and smaller sizes in whole KB. For
     * example, 1,572,864 bytes gives "1.5 MB" and 512,000 bytes gives "500 KB". Formatting uses
     * the default locale, so the decimal separator can vary.
     */
    private fun sizeText(bytes: Long): String =
        if (bytes >= 1024 * 1024) String.format("%.1f MB", bytes / 1024.0 / 1024.0)
        else String.format("%.0f KB", bytes / 1024.0)

    private fun alert(title: String, message: String) {
        val builder = FCLAlertDialog.Builder(context)
        builder.setAlertLevel(FCLAlertDialog.AlertLevel.INFO)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(null)
        builder.create().show()
    }

    /**
     * Builds one row as a vertical container. It holds a horizontal line (name on the left, value
     * on the right) followed by a 1 dp divider.
     */
    private fun buildRow(name: String, value: String): LinearLayout {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.VERTICAL
        row.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val line = LinearLayout(context)
        line.orientation = LinearLayout.HORIZONTAL
        line.gravity = Gravity.CENTER_VERTICAL
        line.setPadding(0, dp(12), 0, dp(12))
        val nameView = TextView(context)
        nameView.text = name
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
        nameView.setTextColor(0xFF1A1A1A.toInt())
        nameView.includeFontPadding = false
        line.addView(nameView)
        val spacer = View(context)
        // A zero-width spacer with weight 1 takes all the leftover width, which pushes the value
        // view to the end of the line.
        line.addView(spacer, LinearLayout.LayoutParams(0, 1, 1f))
        val valueView = TextView(context)
        valueView.text = value
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f)
        valueView.setTextColor(0xFF9CA3AF.toInt())
        valueView.includeFontPadding = false
        valueView.gravity = Gravity.END
        // The value is limited to one line and cut with an ellipsis at the end when it does not
        // fit.
        valueView.maxLines = 1
        valueView.ellipsize = TextUtils.TruncateAt.END
        val valueParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        valueParams.marginStart = dp(16)
        line.addView(valueView, valueParams)
        row.addView(line)
        val divider = View(context)
        divider.setBackgroundColor(0xFFEEF0F4.toInt())
        row.addView(
            divider,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1))
        )
        return row
    }

    private fun showLegalDocument() {
        Schedulers.io().execute {
            // Only IOException is caught here. In that case the dialog still opens and shows the
            // legal_load_failed string instead of the EULA text.
            val content = try {
                LegalAgreement.load(context, LegalAgreement.Document.EULA)
            } catch (e: IOException) {
                Logging.LOG.log(Level.WARNING, "Failed to load EULA", e)
                context.getString(R.string.legal_load_failed)
            }
            Schedulers.androidUIThread().execute {
                val builder = FCLAlertDialog.Builder(context)
                builder.setAlertLevel(FCLAlertDialog.AlertLevel.INFO)
                builder.setTitle(context.getString(LegalAgreement.Document.EULA.getTitleRes()))
                builder.setMessage(content)
                builder.useAutoLink()
                builder.setPositiveButton(null)
                builder.create().show()
            }
        }
    }

    companion object {
        /**
         * Each pair is a row's label and value, and list order sets the display order of the rows.
         */
        private val COMPONENTS = listOf(
            "Android / OpenJDK 17 运行时" to "Android 15 · arm64-v8a",
            "JSON 解析" to "Gson",
            "版本清单与下载" to "launchermeta.mojang.com · BMCLAPI 镜像",
            "Fabric 装配" to "meta.fabricmc.net",
            "更新日志" to "服务端下发 · 本地兜底",
            "文档中心" to "docs.example",
        )
    }
}
