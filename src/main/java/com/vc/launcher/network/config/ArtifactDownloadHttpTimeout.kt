package com.vc.launcher.network.config

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * HTTP client timeout for artifact downloads (Ktor).
 */
internal val ArtifactDownloadHttpTimeoutProduction: Duration = 10.toDuration(DurationUnit.MINUTES)

/**
 * Resolved timeout for [io.ktor.client.plugins.HttpTimeout] on artifact download calls.
 *
 * Set [System.getenv] `VC_LAUNCHER_ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MS` to a positive number of millis to override
 * the default.
 */
internal val artifactDownloadHttpTimeout: Duration
    get() {
        val ms = readArtifactDownloadHttpTimeoutMillisFromEnvironment()
        // Zero or negative values fall back to the ten-minute production default.
        return if (ms != null && ms > 0) {
            ms.toDuration(DurationUnit.MILLISECONDS)
        } else {
            ArtifactDownloadHttpTimeoutProduction
        }
    }

/**
 * Reads the environment again on each access: an override of 90000 gives 90000, and no override
 * gives 600000.
 */
internal val ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS: Long
    get() = artifactDownloadHttpTimeout.inWholeMilliseconds
