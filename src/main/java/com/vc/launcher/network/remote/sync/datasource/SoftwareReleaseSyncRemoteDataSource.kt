/*
 * Abstracts fetching the software-release sync revision, returning the raw ApiResponse so callers
 * handle success and failure themselves.
 */
package com.vc.launcher.network.remote.sync.datasource

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.sync.model.RevisionRemoteModel

interface SoftwareReleaseSyncRemoteDataSource {

    suspend fun getSoftwareReleaseSyncStateVersion(): ApiResponse<RevisionRemoteModel>
}
