/*
 * Checks whether a signed-in account may join a server, and looks up a player's ban record, using
 * HTTP calls to a gate service. admit sends the account's access token to a session URL, then
 * sends the returned token to a handshake URL. resolveEndpoints picks both URLs by reading the
 * config path once and caching the result in cachedEndpoints. banOf queries the ban path and maps
 * the JSON reply into a BanRecord. Every request must pass isAllowedEndpoint before a connection
 * opens, and both public calls run on the IO dispatcher and turn failures into a message or null
 * rather than throwing.
 */
package com.privatro.manager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renlalin.fclcore.auth.AuthInfo
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 进服正版校验：先用微软正版的 accessToken 向校验服务换取票据，再用票据完成服务器握手；
 * 另外提供按玩家查询封禁档案。
 *
 * 校验地址优先取 /api/config 下发的地址，缺失或不合法时使用默认地址：
 *   POST {launcherSessionUrl}    { accessToken }  → { ok, token }
 *   POST {launcherHandshakeUrl}  { v: 2, token }  → { ok }
 */
object FhmGate {

    private val GSON = Gson()

    /**
     * The system property wins over the environment variable, which wins over the built-in
     * default; since every path starts with a slash, the base is expected to have no trailing
     * slash.
     */
    private val BASE = System.getProperty("fhm.gate.base", System.getenv("FHM_GATE_BASE") ?: "https://api.gate.example")
    private const val SESSION_PATH = "/api/launcher/session"
    private const val HANDSHAKE_PATH = "/api/launcher/handshake"
    private const val CONFIG_PATH = "/api/config"
    private const val BAN_PATH = "/api/ban"

    /**
     * admit returns the message of this exception to the caller as-is, while any other exception
     * gets a generic prefix, so its text must be fit to show to the player.
     */
    class GateException(message: String) : Exception(message)

    // 配置接口下发的校验地址只有通过 isAllowedEndpoint 才采用，否则用默认地址；
    // 解析一次后缓存，之后不再请求配置接口。
    @Volatile
    private var cachedEndpoints: Endpoints? = null

    private data class Endpoints(val sessionUrl: String, val handshakeUrl: String)

    /**
     * 封禁接口返回的封禁信息。
     *
     * @param name 被封玩家名
     * @param reason 封禁原因
     * @param created 封禁时间（原样展示）
     * @param expires 到期时间（可为空）
     * @param permanent 是否永久封禁
     * @param appealUrl 申诉地址
     * @param appealText 申诉文字
     * @param title 封禁通知标题
     * @param intro 顶部说明语（可为空）
     */
    class BanRecord(
        val name: String,
        val reason: String,
        val created: String,
        val expires: String,
        val permanent: Boolean,
        val appealUrl: String,
        val appealText: String,
        val title: String,
        val intro: String
    ) {
        /** 拼出用于展示的封禁详情文本。 */
        fun detailText(): String {
            // Blank optional fields are left out entirely, but the player line and the term line
            // are always written.
            val sb = StringBuilder()
            if (intro.isNotBlank()) sb.append(intro.trim()).append("\n\n")
            sb.append("玩家：").append(name)
            if (reason.isNotBlank()) sb.append("\n原因：").append(reason.trim())
            if (created.isNotBlank()) sb.append("\n封禁时间：").append(created.trim())
            // For example, permanent=false with expires="" yields the term line ending in "—".
            sb.append("\n期限：").append(if (permanent) "永久" else expires.ifBlank { "—" })
            return sb.toString()
        }
    }

    private fun resolveEndpoints(): Endpoints {
        cachedEndpoints?.let { return it }
        var session = "$BASE$SESSION_PATH"
        var handshake = "$BASE$HANDSHAKE_PATH"
        // Any failure here, network or parsing, keeps the defaults, and those defaults are still
        // cached below, so the config path is not asked again later.
        try {
            val cfg = getJson(CONFIG_PATH)
            // The two URLs are taken separately; if a value is not a string, asString throws into
            // the catch, so a later valid handshake URL would not be read and its default stays.
            cfg["launcherSessionUrl"]?.takeIf { !it.isJsonNull }?.asString?.trim()
                ?.takeIf { isAllowedEndpoint(it) }?.let { session = it }
            cfg["launcherHandshakeUrl"]?.takeIf { !it.isJsonNull }?.asString?.trim()
                ?.takeIf { isAllowedEndpoint(it) }?.let { handshake = it }
        } catch (_: Exception) {
            // keep defaults
        }
        val resolved = Endpoints(session, handshake)
        cachedEndpoints = resolved
        return resolved
    }

    /**
     * 按玩家名（及可选的 UUID）查询封禁档案。
     * GET {BASE}/api/ban?name=&uuid=：未被封禁、没有有效记录或出现任何错误都返回 null。
     * 网络读取在 IO 调度器上执行。
     */
    @JvmStatic
    suspend fun banOf(username: String?, uuid: String?): BanRecord? =
        withContext(Dispatchers.IO) {
            // A null or blank name returns null without any network call.
            val name = username?.trim().orEmpty()
            if (name.isEmpty()) return@withContext null
            try {
                val q = StringBuilder("$BAN_PATH?name=").append(URLEncoder.encode(name, "UTF-8"))
                // Dashes are removed before encoding, so both dashed and plain UUID forms give the
                // same query.
                val u = uuid?.replace("-", "")?.trim().orEmpty()
                if (u.isNotEmpty()) q.append("&uuid=").append(URLEncoder.encode(u, "UTF-8"))
                val root = getJson(q.toString())
                // Only a JSON true counts as banned; a missing, null or false value means not
                // banned.
                val banned = root["banned"]
                    ?.takeIf { !it.isJsonNull }
                    ?.asBoolean == true
                val ban = root["ban"]?.takeIf { it.isJsonObject }?.asJsonObject
                if (!banned || ban == null) return@withContext null
                val bname = ban["name"]?.takeIf { !it.isJsonNull }?.asString ?: ""
                // A ban object without a usable name is treated as no ban at all.
                if (bname.isBlank()) return@withContext null
                val notice = root["notice"]?.takeIf { it.isJsonObject }?.asJsonObject
                val expires = ban["expires"]?.takeIf { !it.isJsonNull }?.asString ?: ""
                // When the server omits permanent, it is inferred from expires: no expiry date
                // means permanent, so an empty expires gives permanent=true.
                BanRecord(
                    name = bname,
                    reason = ban["reason"]?.takeIf { !it.isJsonNull }?.asString ?: "",
                    created = ban["created"]?.takeIf { !it.isJsonNull }?.asString ?: "",
                    expires = expires,
                    permanent = ban["permanent"]
                        ?.takeIf { !it.isJsonNull }?.asBoolean ?: expires.isBlank(),
                    appealUrl = notice?.get("appealUrl")?.takeIf { !it.isJsonNull }?.asString
                        ?: "https://ss.gate.example",
                    appealText = notice?.get("appealText")?.takeIf { !it.isJsonNull }?.asString
                        ?: "前往申诉",
                    title = notice?.get("title")?.takeIf { !it.isJsonNull }?.asString ?: "封禁通知",
                    intro = notice?.get("intro")?.takeIf { !it.isJsonNull }?.asString ?: ""
                )
            } catch (_: Exception) {
                // 查询失败不算封禁。
                null
            }
        }

    /** GET {BASE}{path} 并解析成 JSON 对象。 */
    @Throws(GateException::class, IOException::class)
    private fun getJson(path: String): JsonObject =
        getJsonUrl(BASE + path)

    @Throws(GateException::class, IOException::class)
    private fun getJsonUrl(url: String): JsonObject {
        // Same scheme check as postJson, applied to the config and ban lookups.
        if (!isAllowedEndpoint(url)) {
            throw GateException("接口地址不是 HTTPS，已拒绝发送请求")
        }
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 8_000
            readTimeout = 10_000
            // Redirects are off so a reply cannot move the request to a URL that never passed
            // isAllowedEndpoint.
            instanceFollowRedirects = false
            setRequestProperty("User-Agent", "ExampleLauncher-Android")
        }
        try {
            // A non-2xx status makes getInputStream throw an IOException, which reaches the
            // caller; resolveEndpoints and banOf both catch it.
            val text = conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            // Gson returns null for empty input, which is turned into a GateException here.
            return GSON.fromJson(text, JsonObject::class.java)
                ?: throw GateException("封禁接口返回了无法识别的内容")
        } finally {
            conn.disconnect()
        }
    }

    // 只允许 HTTPS 地址，或发往本机的 HTTP 地址。
    private fun isAllowedEndpoint(url: String): Boolean {
        val uri = runCatching { URI(url) }.getOrNull() ?: return false
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return false
        if (scheme == "https") return !uri.host.isNullOrBlank()
        if (scheme != "http") return false
        val host = uri.host?.lowercase(Locale.ROOT) ?: return false
        return host == "localhost" || host == "127.0.0.1" || host == "::1" || host == "0:0:0:0:0:0:0:1"
    }

    /**
     * 进服正版校验，在 IO 调度器上执行。
     * @return null=放行；否则为错误文案
     */
    @JvmStatic
    suspend fun admit(authInfo: AuthInfo): String? = withContext(Dispatchers.IO) {
        // 只有微软（msa）正版且带有 accessToken 时才去请求校验服务。
        if (authInfo.userType != "msa" || authInfo.accessToken.isBlank()) {
            // Non-msa accounts or blank tokens are refused before any request, so the token is
            // never sent for other account types.
            return@withContext "需要微软正版登录后才能进入服务器"
        }
        try {
            val endpoints = resolveEndpoints()
            val sessionResp = postJson(
                endpoints.sessionUrl,
                JsonObject().apply { addProperty("accessToken", authInfo.accessToken) },
                15_000
            )
            // ok must be exactly true; false, null or a missing field all fail with the server's
            // error text or the fallback.
            if (sessionResp["ok"]?.takeIf { !it.isJsonNull }?.asBoolean != true) {
                return@withContext errorText(sessionResp, "正版校验没有通过")
            }
            val token = sessionResp["token"]?.takeIf { !it.isJsonNull }?.asString.orEmpty()
            if (token.isBlank()) return@withContext "正版校验服务没有返回票据"

            val handshakeResp = postJson(
                endpoints.handshakeUrl,
                JsonObject().apply {
                    // The handshake body always carries the fixed field v = 2 next to the token
                    // from the session step.
                    addProperty("v", 2)
                    addProperty("token", token)
                },
                20_000
            )
            if (handshakeResp["ok"]?.takeIf { !it.isJsonNull }?.asBoolean == true) {
                null
            } else {
                errorText(handshakeResp, "服务器校验未通过")
            }
        } catch (e: GateException) {
            // GateException text is returned unchanged; other exceptions get the prefix plus their
            // message, or their class name when there is no message.
            e.message
        } catch (e: Exception) {
            "进服校验失败：" + (e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Builds the player-facing reason from a response body: a ban entry takes priority over the
     * error field, and the fallback is used when both are absent or blank.
     */
    private fun errorText(resp: JsonObject, fallback: String): String {
        // 响应里带有封禁信息时给出统一文案。
        if (resp.has("ban") && !resp["ban"].isJsonNull) {
            return "你已被示例服务器封禁"
        }
        return resp["error"]?.takeIf { !it.isJsonNull }?.asString?.takeIf { it.isNotBlank() } ?: fallback
    }

    /** POST JSON，解析 JSON 响应；非 2xx 抛 GateException（文案取自 errorText）。 */
    @Throws(GateException::class, IOException::class)
    private fun postJson(url: String, body: JsonObject, readTimeoutMs: Int): JsonObject {
        if (!isAllowedEndpoint(url)) {
            throw GateException("校验地址不是 HTTPS，已拒绝发送正版令牌")
        }
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 10_000
            readTimeout = readTimeoutMs
            instanceFollowRedirects = false
            doOutput = true
            setRequestProperty("Content-Type", "application/json; charset=utf-8")
            setRequestProperty("User-Agent", "ExampleLauncher-Android")
        }
        try {
            val payload = body.toString().toByteArray(Charsets.UTF_8)
            conn.outputStream.use { it.write(payload) }
            // On a non-2xx status getInputStream throws, so the body is read from errorStream
            // instead, which lets error JSON still be parsed below.
            val text = try {
                conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
            } catch (_: Exception) {
                conn.errorStream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() }.orEmpty()
            }
            val json = try {
                // Text that is not JSON becomes null, so the status code alone decides the
                // outcome.
                GSON.fromJson(text, JsonObject::class.java)
            } catch (_: Exception) {
                null
            }
            // For example, 403 with {"error":"x"} throws GateException("x"), while 500 with an
            // HTML page throws the generic HTTP 500 text.
            val code = conn.responseCode
            if (code !in 200..299) {
                throw GateException(
                    json?.let { errorText(it, "校验被拒绝（HTTP $code）") } ?: "校验被拒绝（HTTP $code）"
                )
            }
            // A 2xx reply with an empty or non-JSON body is still treated as a failure.
            return json ?: throw GateException("校验服务返回了无法识别的内容")
        } finally {
            conn.disconnect()
        }
    }
}
