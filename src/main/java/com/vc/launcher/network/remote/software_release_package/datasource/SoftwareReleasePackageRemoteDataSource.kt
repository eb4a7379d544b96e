/*
 * Declares the remote source for release packages: one call fetches package metadata between two
 * sync revisions, and the other prepares an artifact download that can resume at a byte offset.
 */
package com.vc.launcher.network.remote.software_release_package.datasource

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.software_release_package.model.SoftwareReleasePackageRemoteModel
import io.ktor.client.statement.HttpStatement

interface SoftwareReleasePackageRemoteDataSource {

    suspend fun getSoftwareReleasePackageBetweenSyncRevisions(
        manufacturer: String = "DESKTOP",
        syncRevisionFrom: Int,
        syncRevisionTo: Int,
    ): ApiResponse<SoftwareReleasePackageRemoteModel>

    suspend fun downloadApplicationArtifact(
        url: String,
        byteRangeStart: Long?
    ): HttpStatement
}
