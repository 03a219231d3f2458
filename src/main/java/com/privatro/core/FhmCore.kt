/*
 * Wraps a JNI library in a Kotlin singleton that passes arguments as JSON strings and maps the
 * JSON replies to data classes. Each public method serializes its input, calls the matching
 * external function, and unwraps the reply through data(), which throws FhmCoreException unless ok
 * is true. download() writes back the same keys that plan() reads, and authPoll() takes the device
 * code that authBegin() returns.
 */
package com.privatro.core

import org.json.JSONArray
import org.json.JSONObject

/**
 * Kotlin 侧门面：通过 JNI 调用 fhm-core 原生库，参数与结果均以 JSON 字符串传递。
 */
object FhmCore {

    /**
     * Runs when FhmCore is first accessed; if the library cannot be loaded, loadLibrary throws and
     * none of the external functions can be called.
     */
    init {
        // 加载随 APK 打包的 JNI 核心库
        System.loadLibrary("fhm_core_jni")
    }

    // ── 原生接口：均返回 {"ok":…, "data":…, "message":…} 形式的 JSON ──
    private external fun nativeVersion(): String

    private external fun nativePlanBuild(versionJson: String, outDir: String, storeDir: String): String

    private external fun nativeDownloadRun(planJson: String, concurrency: Int): String

    private external fun nativeAuthBegin(clientId: String): String

    private external fun nativeAuthPoll(clientId: String, deviceCode: String): String

    private external fun nativeAuthLogin(microsoftToken: String): String

    private external fun nativeJavaScan(pathsJson: String): String

    private external fun nativeLaunchArgs(specJson: String): String

    private external fun nativeCheckBan(listJson: String, player: String, now: Long): String

    private external fun nativeFingerprint(announcementJson: String): String

    data class PlanFile(val url: String, val path: String, val sha1: String, val size: Long, val label: String)

    data class DownloadReport(
        val downloaded: Int,
        val skipped: Int,
        val bytes: Long,
        val failures: List<Failure>,
    ) {
        data class Failure(val target: String, val error: String)
        /**
         * True only when the native report listed no failures; skipped files do not count against
         * it.
         */
        val isClean: Boolean get() = failures.isEmpty()
    }

    data class DeviceCode(val userCode: String, val verificationUri: String, val interval: Long, val expiresIn: Long, val deviceCode: String)
    data class Poll(val status: String, val accessToken: String?)
    data class JavaRuntime(val path: String, val major: Int, val vendor: String)
    data class Ban(val name: String, val reason: String, val until: Long, val appealUrl: String)

    /** 核心版本串。 */
    fun version(): String = data(nativeVersion()).getString("data")

    /** 由版本 json 生成资源下载计划。 */
    fun plan(versionJson: String, outDir: String, storeDir: String): List<PlanFile> {
        val arr = data(nativePlanBuild(versionJson, outDir, storeDir)).getJSONArray("files")
        /**
         * Each element must be a JSON object holding all five fields, otherwise getJSONObject or a
         * getter throws JSONException; an empty array gives an empty plan.
         */
        return arr.objectList().map { o ->
            PlanFile(o.getString("url"), o.getString("path"), o.getString("sha1"), o.getLong("size"), o.getString("label"))
        }
    }

    /** 执行下载计划，默认并发 8。 */
    fun download(plan: List<PlanFile>, concurrency: Int = 8): DownloadReport {
        // Rebuilds each entry with the keys plan() reads, so a list from plan() round-trips
        // unchanged into the native runner, wrapped as {"files": [...]}.
        val files = JSONArray().apply {
            plan.forEach { put(JSONObject().put("url", it.url).put("path", it.path).put("sha1", it.sha1).put("size", it.size).put("label", it.label)) }
        }
        val report = data(nativeDownloadRun(JSONObject().put("files", files).toString(), concurrency))
        return DownloadReport(
            downloaded = report.getInt("downloaded"),
            skipped = report.getInt("skipped"),
            bytes = report.getLong("bytes"),
            failures = report.getJSONArray("failures").objectList().map { failure ->
                DownloadReport.Failure(failure.getString("target"), failure.getString("error"))
            },
        )
    }

    /** 申请设备授权码。 */
    fun authBegin(clientId: String): DeviceCode = data(nativeAuthBegin(clientId)).let {
        DeviceCode(it.getString("user_code"), it.getString("verification_uri"), it.getLong("interval"), it.getLong("expires_in"), it.getString("device_code"))
    }

    /** 轮询 token；尚无 token 时 accessToken 为 null。 */
    fun authPoll(clientId: String, deviceCode: String): Poll = data(nativeAuthPoll(clientId, deviceCode)).let {
        Poll(it.getString("status"), if (it.has("access_token")) it.getString("access_token") else null)
    }

    /** Microsoft token 换取 access_token。 */
    fun authLogin(microsoftToken: String): String = data(nativeAuthLogin(microsoftToken)).getString("access_token")

    /** 扫描并验证候选 Java。 */
    fun scanJava(candidates: List<String>): List<JavaRuntime> {
        val arr = data(nativeJavaScan(JSONArray(candidates).toString())).getJSONArray("data")
        return arr.objectList().map { JavaRuntime(it.getString("path"), it.getInt("major"), it.getString("vendor")) }
    }

    /** 生成启动参数。 */
    fun launchArgs(specJson: String): List<String> =
        data(nativeLaunchArgs(specJson)).getJSONArray("args").stringList()

    /** 检查封禁名单；未被封禁时返回 null。 */
    fun checkBan(listJson: String, player: String, now: Long): Ban? {
        val raw = nativeCheckBan(listJson, player, now)
        val obj = JSONObject(raw)
        // Repeats the ok check from data() instead of calling it, because data() reads data with
        // getJSONObject, which throws when data is JSON null, the value this method treats as not
        // banned.
        if (!obj.optBoolean("ok")) throw FhmCoreException(obj.optString("message", "fhm-core 调用失败"))
        // isNull is true both for a missing key and for JSON null, so either case returns null.
        if (obj.isNull("data")) return null
        val d = obj.getJSONObject("data")
        return Ban(d.getString("name"), d.getString("reason"), d.getLong("until"), d.getString("appealUrl"))
    }

    /** 公告指纹。 */
    fun fingerprint(announcementJson: String): String =
        data(nativeFingerprint(announcementJson)).getString("data")

    /**
     * Indexes 0 until length(), so an empty array maps to an empty list; a non-object element
     * makes getJSONObject throw.
     */
    private fun JSONArray.objectList(): List<JSONObject> =
        (0 until length()).map { getJSONObject(it) }

    private fun JSONArray.stringList(): List<String> =
        (0 until length()).map { getString(it) }

    /** 解 JSON 并校验 ok，失败抛 FhmCoreException。 */
    private fun data(raw: String): JSONObject {
        val obj = JSONObject(raw)
        // optBoolean gives false when ok is missing or not a boolean, so such replies also throw;
        // the message falls back to a fixed text when absent.
        if (!obj.optBoolean("ok")) throw FhmCoreException(obj.optString("message", "fhm-core 调用失败"))
        // Only the inner data object is returned; a missing or non-object data field throws
        // JSONException rather than FhmCoreException.
        return obj.getJSONObject("data")
    }
}
