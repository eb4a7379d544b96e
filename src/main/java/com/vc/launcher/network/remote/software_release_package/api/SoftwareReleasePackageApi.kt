/*
 * Declares the update-package endpoints: an info lookup by manufacturer and sync revision range,
 * and a streamed download that can request a byte range.
 */
package com.vc.launcher.network.remote.software_release_package.api

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.software_release_package.model.SoftwareReleasePackageRemoteModel

import de.jensklingenberg.ktorfit.http.GET
import de.jensklingenberg.ktorfit.http.Header
import de.jensklingenberg.ktorfit.http.Path
import de.jensklingenberg.ktorfit.http.Streaming
import de.jensklingenberg.ktorfit.http.Url

import io.ktor.client.statement.HttpStatement

interface SoftwareReleasePackageApi {

    /**
     * Each placeholder is filled from the parameter of the same name, and the value is
     * path-encoded before it goes into the URL.
     */
    @GET("api/v1/app-update/info/{manufacturer}/{syncRevisionFrom}/{syncRevisionTo}")
    suspend fun getSoftwareReleasePackageBetweenSyncRevisions(
        @Path manufacturer: String,
        @Path syncRevisionFrom: Int,
        @Path syncRevisionTo: Int
    ): ApiResponse<SoftwareReleasePackageRemoteModel>

    /**
     * The URL comes from the caller instead of the annotation, and the HttpStatement result lets
     * the caller run the request and read the body as a stream.
     */
    @Streaming
    @GET
    suspend fun downloadApp(
        @Url url: String,
        @Header("Range") range: String?
    ): HttpStatement

}
