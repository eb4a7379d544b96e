/*
 * Reads an optional positive millisecond override from the process environment; unset, blank,
 * non-numeric or non-positive values give null.
 */
package com.vc.launcher.network.config

private const val ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_ENV = "VC_LAUNCHER_ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MS"

internal fun readArtifactDownloadHttpTimeoutMillisFromEnvironment(): Long? {
    val envRaw = System.getenv(ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_ENV)?.trim().orEmpty()
    if (envRaw.isNotEmpty()) {
        // A value such as "5000ms", or one beyond the Long range, fails toLongOrNull and falls
        // through to null.
        val parsed = envRaw.toLongOrNull()
        if (parsed != null && parsed > 0) return parsed
    }
    return null
}
