/*
 * Chooses a server address for a version's serverIp at launch, and changes it only when the
 * current value counts as automatic. apply reuses an address cached in the shared "launcher"
 * preferences for ten minutes, and otherwise calls pick. pick first asks the cloud config for
 * serverAddress, then runs concurrent TCP connect probes against an IPv6 node and an IPv4 node.
 * Probed results are stored with a timestamp, but a cloud-supplied address is returned without
 * being cached. The network work blocks the caller for many seconds, so apply has to run off the
 * main thread.
 */
package com.privatro.manager

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.renlalin.fcl.setting.VersionSetting
import com.renlalin.fcl.ui.main.FhmApi
import java.net.HttpURLConnection
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

/**
 * Resolves the in-game "target server" (serverIp) at launch when it isn't set
 * manually.
 *
 * Priority: cloud-configured serverAddress → otherwise latency-probe the IPv6
 * and IPv4 nodes and pick the faster one.
 *
 * Result is cached briefly and written to [VersionSetting.setServerIp]; nothing is
 * written when it falls outside Auto, so a manually-set server is never overwritten.
 */
object ServerAuto {

    private const val PREFS = "launcher"
    private const val KEY_ADDRESS = "fhm_server_address"
    private const val KEY_ADDRESS_AT = "fhm_server_address_at"
    /**
     * Ten minutes (600,000 ms); a stored address older than this is resolved again by pick.
     */
    private const val CACHE_FRESH_MS = 10 * 60 * 1000L

    private const val IPV6_HOST = "v6.launcher.example"
    private const val IPV6_PORT = 25565
    private const val IPV4_HOST = "relay.example"
    private const val IPV4_PORT = 26122
    /**
     * Host and port joined as "host:port"; these strings are what pick returns and caches.
     */
    private const val IPV6_ADDRESS = "$IPV6_HOST:$IPV6_PORT"
    private const val IPV4_ADDRESS = "$IPV4_HOST:$IPV4_PORT"

    /**
     * Each probe makes up to two connect attempts of 2.5 s each, after a DNS lookup.
     */
    private const val PROBE_TIMEOUT_MS = 2500
    private const val PROBE_ATTEMPTS = 2
    private val CONFIG_URL = FhmApi.BASE + "/api/config"

    private val GSON = Gson()

    /**
     * Null, blank, "auto" and two fixed default addresses all count as automatic, compared
     * case-insensitively after trimming.
     */
    private fun isAuto(address: String?): Boolean {
        val v = address?.trim().orEmpty()
        return v.isEmpty()
            || v.equals("auto", ignoreCase = true)
            || v.equals("launcher.example", ignoreCase = true)
            || v.equals("launcher.example:25565", ignoreCase = true)
    }

    /** Fills setting.serverIp only when it is Auto; leaves a user-set value alone. */
    @JvmStatic
    fun apply(context: Context, setting: VersionSetting) {
        if (!isAuto(setting.serverIp)) return
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val cached = prefs.getString(KEY_ADDRESS, null)
        val cachedAt = prefs.getLong(KEY_ADDRESS_AT, 0L)
        // The cache is used only when it holds a non-blank value younger than CACHE_FRESH_MS;
        // otherwise a fresh pick runs.
        val address = if (!cached.isNullOrBlank() && System.currentTimeMillis() - cachedAt < CACHE_FRESH_MS) {
            cached
        } else {
            pick(context)
        }
        // A blank result leaves serverIp unchanged.
        if (address.isNotBlank()) setting.serverIp = address
    }

    private fun pick(context: Context): String {
        // 1) explicit cloud-configured address wins
        fetchServerAddress()?.let { addr ->
            if (!addr.isNullOrBlank() && !isAuto(addr)) return addr.trim()
        }

        // 2) no configured address → lowest-latency auto-select, preferring IPv6
        val v6 = probeAsync(IPV6_HOST, IPV6_PORT, ipv6 = true)
        val v4 = probeAsync(IPV4_HOST, IPV4_PORT, ipv6 = false)
        // A timed-out or failed future yields null and is treated like an unreachable node; both
        // probes already run concurrently, so the second wait usually returns at once.
        val latency6 = runCatching { v6.get(11_000L, TimeUnit.MILLISECONDS) }.getOrNull()
        val latency4 = runCatching { v4.get(11_000L, TimeUnit.MILLISECONDS) }.getOrNull()

        // IPv6 preferred; IPv4 only when it's clearly faster.
        val best = when {
            // IPv6 wins unless it exceeds 1.2 × IPv4 + 15 ms: with IPv4 at 100 ms the limit is
            // 135, so 130 picks IPv6 and 140 picks IPv4.
            latency6 != null && latency4 != null -> if (latency6 <= latency4 * 1.2 + 15) IPV6_ADDRESS else IPV4_ADDRESS
            latency6 != null -> IPV6_ADDRESS
            // When both probes fail, the next branch reuses the last stored address whatever its
            // age, or IPv4 when none exists.
            latency4 != null -> IPV4_ADDRESS
            else -> context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_ADDRESS, null) ?: IPV4_ADDRESS
        }
        // Stores the result with a fresh timestamp, including the fallback case, so the next ten
        // minutes skip probing; the cloud branch returns before this point and is never cached.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString(KEY_ADDRESS, best)
            .putLong(KEY_ADDRESS_AT, System.currentTimeMillis())
            .apply()
        return best
    }

    private fun probeAsync(host: String, port: Int, ipv6: Boolean): CompletableFuture<Long?> =
        CompletableFuture.supplyAsync {
            val addrs = try {
                InetAddress.getAllByName(host)
            } catch (_: Exception) {
                return@supplyAsync null
            }
            // Keeps only the first address of the requested family; if there is no match, the
            // probe reports null.
            val addr = addrs.firstOrNull { (it is Inet6Address) == ipv6 } ?: return@supplyAsync null
            var best = Long.MAX_VALUE
            repeat(PROBE_ATTEMPTS) {
                val start = System.nanoTime()
                try {
                    // Times only the TCP connect; the socket closes right away through use.
                    Socket().use { s -> s.connect(InetSocketAddress(addr, port), PROBE_TIMEOUT_MS) }
                    // Integer division truncates, so 12,400,000 ns becomes 12 ms.
                    val ms = (System.nanoTime() - start) / 1_000_000
                    if (ms < best) best = ms
                } catch (_: Exception) {
                    // attempt failed; try again
                }
            }
            // Long.MAX_VALUE remains only if every attempt failed, which maps to null.
            if (best == Long.MAX_VALUE) null else best
        }

    /** Reads `serverAddress` from the cloud config; null when unset / unreachable. */
    private fun fetchServerAddress(): String? = try {
        val conn = (URL(CONFIG_URL).openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000
            readTimeout = 8000
            setRequestProperty("User-Agent", "ExampleLauncher-Android")
        }
        try {
            // HttpURLConnection throws on error status codes, so those responses reach the outer
            // catch and return null.
            val body = conn.inputStream.bufferedReader().use { it.readText() }
            val json = GSON.fromJson(body, JsonObject::class.java)
            val el = json?.get("serverAddress")
            // asString throws for objects or arrays, which also ends in the catch and returns
            // null.
            if (el != null && !el.isJsonNull) el.asString else null
        } finally {
            conn.disconnect()
        }
    } catch (_: Exception) {
        null
    }
}
