/*
 * Scans one game version's active mods and disables those judged unable to run on the device. A
 * mod is caught by a fixed id table, by being replaymod while the FFmpeg plugin is unavailable, or
 * by a jar whose only natives are .dll files. Each successful disable becomes a Disabled entry
 * with its reason. enable later renames those recorded paths.
 */
package com.privatro.minecraft

import android.content.Context
import com.privatro.plugin.FFmpegPlugin
import com.renlalin.fcl.game.FCLGameRepository
import com.renlalin.fclcore.mod.LocalModFile
import com.renlalin.fclcore.mod.ModManager
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

object MobileModCompat {

    data class Disabled(val name: String, val reason: String, val path: Path)

    /**
     * Keys are matched against the lowercased mod id, so they must stay lowercase.
     */
    private val KNOWN_UNSUPPORTED: Map<String, String> = mapOf(
        "mcef" to "依赖电脑端 Chromium 运行时",
        "valkyrienskies" to "依赖电脑端物理引擎本地库",
        "physicsmod" to "物理引擎本地库不支持当前设备架构",
        "yes_steve_model" to "模型本地库缺少安卓版本",
        "imblocker" to "电脑端输入法拦截",
        "ingameime" to "电脑端输入法组件",
        "inputmethodblocker" to "电脑端输入法拦截",
        "borderlesswindow" to "电脑端窗口管理",
        "flashback" to "依赖电脑端录制环境",
        "ixeris" to "电脑端输入优化组件",
        "axiom" to "依赖电脑端 ImGui 本地库",
        "essential" to "电脑端专用客户端",
    )

    fun disableIncompatible(context: Context, repository: FCLGameRepository, versionId: String): List<Disabled> {
        val disabled = mutableListOf<Disabled>()
        val manager: ModManager
        val mods: Collection<LocalModFile>
        try {
            manager = repository.getModManager(versionId)
            manager.refreshMods()
            mods = manager.mods
        } catch (_: Throwable) {
            return disabled
        }
        mods.forEach { mod ->
            if (!mod.isActive) return@forEach
            val id = mod.id.lowercase()
            // The checks run in order and the first non-null reason wins. A jar scan that throws
            // counts as compatible.
            val reason = KNOWN_UNSUPPORTED[id]
                ?: if (id == "replaymod" && !FFmpegPlugin.isAvailable()) "缺少 FFmpeg 插件" else null
                ?: runCatching { if (windowsOnlyNatives(mod.file.toFile())) "只包含电脑端本地库" else null }.getOrNull()
            if (reason != null) {
                // Only mods whose disable succeeds are recorded; failures are skipped silently.
                runCatching { mod.disable(); mod.isActive = false }
                    .onSuccess { disabled.add(Disabled(mod.name, reason, mod.file)) }
            }
        }
        /**
         * The list is refreshed once, and only if something changed; a refresh failure is ignored.
         */
        if (disabled.isNotEmpty()) runCatching { manager.refreshMods() }
        return disabled
    }

    fun enable(list: List<Disabled>) {
        list.forEach { item ->
            runCatching {
                // For example, "x.jar.disabled" becomes "x.jar", replacing any existing file. Each
                // item's failure is ignored so the rest still proceed.
                val target = item.path.resolveSibling(item.path.fileName.toString().removeSuffix(".disabled"))
                Files.move(item.path, target, StandardCopyOption.REPLACE_EXISTING)
            }
        }
    }

    // True when the jar bundles Windows natives but none for other platforms.
    private fun windowsOnlyNatives(file: File): Boolean {
        if (!file.name.endsWith(".jar")) return false
        var dll = false
        var unixLike = false
        ZipFile(file).use { zip ->
            val entries = zip.entries()
            while (entries.hasMoreElements()) {
                val name = entries.nextElement().name.lowercase()
                when {
                    name.endsWith(".dll") -> dll = true
                    name.endsWith(".so") || name.endsWith(".dylib") -> unixLike = true
                }
            }
        }
        // For example, a jar with a.dll and b.so gives false, and one with only a.dll gives true.
        return dll && !unixLike
    }
}
