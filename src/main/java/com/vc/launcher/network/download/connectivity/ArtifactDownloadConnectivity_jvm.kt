/*
 * Decides whether a failure is a recoverable connectivity problem by walking the throwable and its
 * causes for socket, DNS, timeout, TLS or unresolved-address exceptions.
 */
package com.vc.launcher.network.download.connectivity

import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException

import javax.net.ssl.SSLException

internal fun Throwable.isRecoverableArtifactConnectivityIssue(): Boolean {
    var current: Throwable? = this
    while (current != null) {
        when (current) {
            is SocketException,
            is UnknownHostException,
            is SocketTimeoutException,
            is SSLException,
            is UnresolvedAddressException -> return true
        }
        // A throwable with no cause checks only itself before the loop ends.
        current = current.cause
    }
    return false
}
