/*
 * Lists the three categories a fatal artifact download failure falls into.
 */
package com.vc.launcher.network.download.error

internal enum class ArtifactDownloadFatalKind {
    TimedOut,
    Network,
    Unknown,
}
