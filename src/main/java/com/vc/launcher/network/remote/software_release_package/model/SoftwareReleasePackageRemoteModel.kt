/*
 * Serializable form of one release package as returned by the remote metadata call.
 */
package com.vc.launcher.network.remote.software_release_package.model

import kotlinx.serialization.Serializable

@Serializable
data class SoftwareReleasePackageRemoteModel(
    val version: String,
    val versionCode: Long,
    val downloadUrl: String,
    val digest: String,
    val syncRevision: Int,
)
