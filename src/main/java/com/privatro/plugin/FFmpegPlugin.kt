package com.privatro.plugin

import android.content.Context
import android.content.pm.PackageManager

/** The separately installed FFmpeg plugin app that ReplayMod needs. */
object FFmpegPlugin {

    private const val PACKAGE_NAME = "com.renlalin.plugin.ffmpeg"

    @Volatile
    private var available = false

    /** Looks the plugin app up once; MainActivity calls it at start. */
    @JvmStatic
    fun discover(context: Context) {
        available = try {
            context.packageManager.getPackageInfo(PACKAGE_NAME, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JvmStatic
    fun isAvailable(): Boolean = available
}
