package com.privatro.manager

import android.content.Context
import com.renlalin.fcl.setting.VersionSetting
import com.renlalin.fclcore.util.versioning.GameVersionNumber

/**
 * Picks a launch renderer for a game version. The candidate order depends on
 * the game version (new "26+" versioning, 1.17+ or older).
 *
 * Failure handling: when a renderer is recorded as having failed for a version,
 * the next launch of the same version falls back to the next candidate that
 * hasn't failed for this version yet.
 */
object RendererAuto {

    private const val PREF = "launcher"
    private const val KEY_CHOICE_PREFIX = "fhm_renderer_choice_"
    private const val KEY_FAILURES = "fhm_renderer_failures"
    private const val KEY_LAST_VERSION = "fhm_last_version"
    private const val KEY_LAST_RENDERER = "fhm_last_renderer"
    private const val KEY_LAST_GAME_VERSION = "fhm_last_game_version"

    // ── Detection ────────────────────────────────────────────────────────────

    fun isNewVersioning(gameVersion: String): Boolean =
        gameVersion.isNotEmpty() && GameVersionNumber.compare(gameVersion, "26") >= 0

    /**
     * Also true for every "26+" version, so candidates() must test isNewVersioning first.
     */
    fun isModern(gameVersion: String): Boolean =
        gameVersion.isNotEmpty() && GameVersionNumber.compare(gameVersion, "1.17") >= 0

    /**
     * Any exception from the package manager counts as no Vulkan.
     */
    fun hasVulkan(context: Context): Boolean = runCatching {
        context.packageManager.hasSystemFeature("android.hardware.vulkan.version")
    }.getOrDefault(false)

    // ── Candidates ──────────────────────────────────────────────────────────

    /**
     * Preference order for the given game version. The renderer that needs
     * Vulkan is dropped on devices without Vulkan support.
     */
    fun candidates(context: Context, gameVersion: String): List<String> = when {
        isNewVersioning(gameVersion) -> {
            val list = mutableListOf(
                "acaf8100-bbaf-4d68-b30d-38bf42fcd640",
                "18d93f17-ff53-a319-fa61-58709a77bf87",
                "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31",
                "f7e985d8-6d4c-f63c-d9f1-06074dab823a"
            )
            // Without Vulkan this leaves three candidates, in the same relative order.
            if (!hasVulkan(context)) list.remove("18d93f17-ff53-a319-fa61-58709a77bf87")
            list
        }
        isModern(gameVersion) -> mutableListOf(
            "acaf8100-bbaf-4d68-b30d-38bf42fcd640",
            "18d93f17-ff53-a319-fa61-58709a77bf87",
            "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31",
            "f7e985d8-6d4c-f63c-d9f1-06074dab823a"
        ).also { if (!hasVulkan(context)) it.remove("18d93f17-ff53-a319-fa61-58709a77bf87") }
        else -> mutableListOf(
            "f7e985d8-6d4c-f63c-d9f1-06074dab823a",
            "acaf8100-bbaf-4d68-b30d-38bf42fcd640",
            "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31"
        )
    }

    // ── Failure tracking ────────────────────────────────────────────────────

    private fun failureKey(versionId: String, rendererId: String) = "$versionId|$rendererId"

    private fun failures(context: Context): Set<String> {
        val raw = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .getString(KEY_FAILURES, "") ?: return emptySet()
        // Entries are newline-separated; blank pieces are dropped, so an empty stored string gives
        // an empty set.
        return raw.split('\n').filter { it.isNotBlank() }.toSet()
    }

    fun recordFailure(context: Context, versionId: String, rendererId: String) {
        // A set, so repeated failures of the same version/renderer pair are stored once.
        val set = failures(context).toMutableSet()
        set.add(failureKey(versionId, rendererId))
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            .edit().putString(KEY_FAILURES, set.joinToString("\n")).apply()
    }

    /** True when the log contains one of the fatal graphics markers. */
    @JvmStatic
    fun isFatalGraphicsLog(log: String): Boolean = FATAL_GRAPHICS_MARKERS.any(log::contains)

    /**
     * Matched as case-sensitive plain substrings anywhere in the log.
     */
    private val FATAL_GRAPHICS_MARKERS = arrayOf(
        "No supported graphics backend was found",
        "glGetError mismatch",
        "vkGetInstanceProcAddr mismatch",
        "Failed to create backend OpenGL",
        "Failed to create backend Vulkan"
    )

    /**
     * Records a graphics failure for the version/renderer we last launched and returns
     * the next candidate that hasn't failed (as a display label) to use on the next
     * launch, or null when every candidate has already failed.
     */
    @JvmStatic
    fun onGraphicsFailure(context: Context): String? {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        // Nothing is recorded until apply has stored a launch; without one this returns null.
        val versionId = prefs.getString(KEY_LAST_VERSION, null) ?: return null
        val rendererId = prefs.getString(KEY_LAST_RENDERER, null) ?: return null
        if (rendererId.isEmpty()) return null

        recordFailure(context, versionId, rendererId)

        val failed = failures(context)
        // An empty game version fails both version checks, so the older-version list is used.
        val gameVersion = prefs.getString(KEY_LAST_GAME_VERSION, "") ?: ""
        // Uses the same order as apply, which will replace the now-failed renderer with this same
        // first unfailed candidate.
        val nextId = candidates(context, gameVersion)
            .firstOrNull { failureKey(versionId, it) !in failed } ?: return null
        return RendererManager.getRenderer(nextId).name
    }

    // ── Apply ───────────────────────────────────────────────────────────────

    /**
     * Reconciles [setting]'s renderer with the version's candidates and past
     * failures, persists the resolved choice keyed by version, and returns the
     * display label of the renderer that will actually be used.
     *
     * A renderer the user picked is left alone unless it has failed for this
     * version or it is the auto-managed slot.
     */
    @JvmStatic
    fun apply(
        context: Context,
        versionId: String,
        gameVersion: String,
        setting: VersionSetting
    ): String {
        val prefs = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
        val currentId = setting.renderer
        val failed = failures(context)
        // Failures are keyed per version id, so a renderer that failed for one version stays
        // usable for others.
        val currentFailed = failureKey(versionId, currentId) in failed

        val savedKey = KEY_CHOICE_PREFIX + versionId
        val saved = prefs.getString(savedKey, null)

        // When every candidate has failed for this version, the full list is used again rather
        // than leaving nothing to pick.
        val candidates = candidates(context, gameVersion).filter { failureKey(versionId, it) !in failed }.ifEmpty {
            // Every candidate has failed: fall back to the full list.
            candidates(context, gameVersion)
        }

        // The auto-managed slot and failed renderers are replaced by the first candidate,
        // then by the saved choice if it hasn't failed.
        val targetId: String = if (currentId == "e7b90ed6-e518-4d4e-93dc-5c7133cd5b31" || currentFailed) {
            // Candidates are in preference order, so the first one is the best renderer not yet
            // failed for this version.
            candidates.firstOrNull()
                ?: saved?.takeIf { failureKey(versionId, it) !in failed }
                ?: currentId
        } else {
            currentId
        }

        if (targetId != currentId) setting.renderer = targetId
        // Set on every apply, whichever renderer is chosen.
        if (!setting.isNotCheckVulkan) setting.isNotCheckVulkan = true

        // The last-launch keys are what onGraphicsFailure reads; storing targetId charges a crash
        // to the renderer actually launched.
        prefs.edit()
            .putString(savedKey, targetId)
            .putString(KEY_LAST_VERSION, versionId)
            .putString(KEY_LAST_RENDERER, targetId)
            .putString(KEY_LAST_GAME_VERSION, gameVersion)
            .apply()

        return RendererManager.getRenderer(targetId).name
    }
}
