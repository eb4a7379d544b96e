/*
 * Builds the Ktor client used for API calls. It converts bodies with the given Json and adds the
 * API key header and a JSON content type to each request. It logs headers when launcher debug
 * logging is on and applies one-minute request, connect and socket timeouts.
 * provideHttpClientModule is the only entry point, and it builds a new client on each call.
 */
package com.vc.launcher.network.di

import com.vc.launcher.logging.LauncherLogger
import com.vc.launcher.logging.isLauncherDebugLoggingEnabled
import com.vc.launcher.secrets.VCLauncherSecrets
import io.ktor.client.HttpClient
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.header
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Tag under which the logging plugin's lines are written to LauncherLogger.
 */
private const val HTTP_LOG_TAG = "Ktor"

/** Default timeout for one Ktor HTTP call when a client is built from [createConfiguredHttpClient]. */
internal val DefaultHttpTimeout: Duration = 1.toDuration(DurationUnit.MINUTES)

internal fun provideHttpClientModule(json: Json): HttpClient {
    return createConfiguredHttpClient(json = json)
}

private fun createConfiguredHttpClient(json: Json): HttpClient {
    return HttpClient {
        // Computed once and reused for all three timeout kinds, so changing DefaultHttpTimeout
        // moves them together; 1 minute gives 60000 ms.
        val defaultTimeoutMillis = DefaultHttpTimeout.inWholeMilliseconds

        install(ContentNegotiation) {
            json(json)
        }

        install(DefaultRequest) {
            header("X-API-KEY", VCLauncherSecrets.API_KEY)
            contentType(ContentType.Application.Json)
        }

        // HTTP logging only with launcher debug logging enabled; the API key header is sanitized.
        if (isLauncherDebugLoggingEnabled()) {
            install(Logging) {
                // HEADERS logs request and response lines with their headers, but not bodies.
                level = LogLevel.HEADERS
                sanitizeHeader { headerName ->
                    headerName.equals("X-API-KEY", ignoreCase = true)
                }
                logger = object : Logger {
                    override fun log(message: String) {
                        LauncherLogger.d(HTTP_LOG_TAG) { message }
                    }
                }
            }
        }

        // socketTimeoutMillis limits idle gaps between data, while requestTimeoutMillis caps the
        // whole call, so even a steadily flowing transfer fails after one minute.
        install(HttpTimeout) {
            requestTimeoutMillis = defaultTimeoutMillis
            connectTimeoutMillis = defaultTimeoutMillis
            socketTimeoutMillis = defaultTimeoutMillis
        }
    }
}
