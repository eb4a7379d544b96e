/*
 * Declares one GET call, relative to the base URL, that fetches the software-release sync revision
 * wrapped in an ApiResponse.
 */
package com.vc.launcher.network.remote.sync.api

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.sync.model.RevisionRemoteModel
import de.jensklingenberg.ktorfit.http.GET

interface SoftwareReleaseSyncApi {
    @GET("api/v1/sync-state/software-release")
    suspend fun getSoftwareReleaseSyncStateVersion(): ApiResponse<RevisionRemoteModel>
}
