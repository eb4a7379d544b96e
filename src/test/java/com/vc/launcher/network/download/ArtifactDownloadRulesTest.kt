/*
 * Checks the rules for artifact download failures. The first rule sorts a failure into TimedOut,
 * Network or Unknown by looking through its whole cause chain, with a timeout taking precedence
 * over a network error. The second rule decides whether a failure is a recoverable connectivity
 * issue, looking through the interruption wrapper to the wrapped cause. The last test checks that
 * the download timeout is taken from the environment.
 */
package com.vc.launcher.network.download

import com.vc.launcher.network.config.ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS
import com.vc.launcher.network.download.connectivity.isRecoverableArtifactConnectivityIssue
import com.vc.launcher.network.download.error.ArtifactDownloadFatalKind
import com.vc.launcher.network.download.error.ArtifactDownloadNetworkInterruptedException
import com.vc.launcher.network.download.error.classifyArtifactDownloadFatalKind
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import javax.net.ssl.SSLHandshakeException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ArtifactDownloadRulesTest {

    @Test
    fun `a timeout beats a network error, the whole chain counts, and anything else is Unknown`() {
        // initCause gives a DNS failure a timeout as its cause. The timeout wins even though the
        // outer exception is a network error.
        val networkOverTimeout = UnknownHostException("cdn").initCause(SocketTimeoutException("read"))
        assertEquals(ArtifactDownloadFatalKind.TimedOut, networkOverTimeout.classifyArtifactDownloadFatalKind())
        // A timeout two levels down the cause chain is still found.
        assertEquals(ArtifactDownloadFatalKind.TimedOut, IOException(IOException(SocketTimeoutException())).classifyArtifactDownloadFatalKind())
        assertEquals(ArtifactDownloadFatalKind.Network, IOException(SSLHandshakeException("bad cert")).classifyArtifactDownloadFatalKind())
        assertEquals(ArtifactDownloadFatalKind.Network, ConnectException("refused").classifyArtifactDownloadFatalKind())
        // An IOException that isn't a network class, inside a non-network exception, is not enough
        // for Network.
        assertEquals(ArtifactDownloadFatalKind.Unknown, IllegalStateException(IOException("disk full")).classifyArtifactDownloadFatalKind())
    }

    @Test
    fun `socket, DNS and TLS failures are recoverable, also through the interruption wrapper`() {
        assertTrue(ArtifactDownloadNetworkInterruptedException(ConnectException("refused")).isRecoverableArtifactConnectivityIssue())
        assertTrue(IOException(UnresolvedAddressException()).isRecoverableArtifactConnectivityIssue())
        assertTrue(SSLHandshakeException("bad cert").isRecoverableArtifactConnectivityIssue())
        // The wrapper alone does not make a failure recoverable; what counts is its cause.
        assertFalse(ArtifactDownloadNetworkInterruptedException(IOException("disk full")).isRecoverableArtifactConnectivityIssue())
        // Classification also looks through the wrapper, to the timeout inside it.
        assertEquals(
            ArtifactDownloadFatalKind.TimedOut,
            ArtifactDownloadNetworkInterruptedException(SocketTimeoutException()).classifyArtifactDownloadFatalKind(),
        )
    }

    @Test
    fun `the download timeout comes from the environment override`() {
        // The build sets VC_LAUNCHER_ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MS=90000 for the tests.
        assertEquals(90_000L, ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS)
    }
}
