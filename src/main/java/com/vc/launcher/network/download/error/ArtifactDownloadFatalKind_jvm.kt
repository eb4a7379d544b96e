/*
 * Sorts a download failure into a fatal kind by scanning its whole cause chain once per exception
 * type, in a fixed order: timeouts first, then DNS, address and TLS errors, then any other
 * connectivity issue, else Unknown.
 */
package com.vc.launcher.network.download.error

import com.vc.launcher.network.download.connectivity.isRecoverableArtifactConnectivityIssue

import io.ktor.client.plugins.HttpRequestTimeoutException

import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException

import javax.net.ssl.SSLException

internal fun Throwable.classifyArtifactDownloadFatalKind(): ArtifactDownloadFatalKind {
    return when {
        // Order matters because each check scans the full chain: an SSLException caused by a
        // SocketTimeoutException yields TimedOut, not Network.
        hasCauseInChain<SocketTimeoutException>() -> ArtifactDownloadFatalKind.TimedOut
        hasCauseInChain<HttpRequestTimeoutException>() -> ArtifactDownloadFatalKind.TimedOut
        hasCauseInChain<UnknownHostException>() -> ArtifactDownloadFatalKind.Network
        hasCauseInChain<UnresolvedAddressException>() -> ArtifactDownloadFatalKind.Network
        hasCauseInChain<SSLException>() -> ArtifactDownloadFatalKind.Network
        isRecoverableArtifactConnectivityIssue() -> ArtifactDownloadFatalKind.Network
        else -> ArtifactDownloadFatalKind.Unknown
    }
}

/**
 * The check uses is, so subclasses of T match too.
 */
private inline fun <reified T : Throwable> Throwable.hasCauseInChain(): Boolean {
    var current: Throwable? = this
    while (current != null) {
        if (current is T) return true
        current = current.cause
    }
    return false
}
