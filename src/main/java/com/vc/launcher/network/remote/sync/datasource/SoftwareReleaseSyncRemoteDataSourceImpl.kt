/*
 * Passes calls straight to the injected API with no mapping, caching or retrying, so whatever
 * ApiResponse the API returns, success or failure, reaches callers unchanged.
 */
package com.vc.launcher.network.remote.sync.datasource

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.sync.api.SoftwareReleaseSyncApi
import com.vc.launcher.network.remote.sync.model.RevisionRemoteModel

class SoftwareReleaseSyncRemoteDataSourceImpl(
    private val api: SoftwareReleaseSyncApi,
) : SoftwareReleaseSyncRemoteDataSource {

    override suspend fun getSoftwareReleaseSyncStateVersion(): ApiResponse<RevisionRemoteModel> {
        return api.getSoftwareReleaseSyncStateVersion()
    }
}
