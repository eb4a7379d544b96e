/*
 * Exception that only carries a wrapped cause, with no message or fields of its own.
 */
package com.vc.launcher.network.download.error

internal class ArtifactDownloadNetworkInterruptedException(
    cause: Throwable
) : Exception(cause)
