/*
 * Implements the remote source by passing metadata queries straight to the API and building
 * artifact download requests by hand on the shared HTTP client.
 */
package com.vc.launcher.network.remote.software_release_package.datasource

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.config.ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS
import com.vc.launcher.network.remote.software_release_package.api.SoftwareReleasePackageApi
import com.vc.launcher.network.remote.software_release_package.model.SoftwareReleasePackageRemoteModel
import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod

class SoftwareReleasePackageRemoteDataSourceImpl(
    private val api: SoftwareReleasePackageApi,
    private val httpClient: HttpClient
) : SoftwareReleasePackageRemoteDataSource {

    override suspend fun getSoftwareReleasePackageBetweenSyncRevisions(
        manufacturer: String,
        syncRevisionFrom: Int,
        syncRevisionTo: Int
    ): ApiResponse<SoftwareReleasePackageRemoteModel> {
        return api.getSoftwareReleasePackageBetweenSyncRevisions(
            manufacturer = manufacturer,
            syncRevisionFrom = syncRevisionFrom,
            syncRevisionTo = syncRevisionTo
        )
    }

    /**
     * Nothing is sent here: the returned statement runs the GET only when the caller executes it,
     * so the caller decides how the body is read.
     */
    override suspend fun downloadApplicationArtifact(
        url: String,
        byteRangeStart: Long?
    ): HttpStatement {
        val request = HttpRequestBuilder().apply {
            url(url)
            // One timeout value covers the whole request, the connection and each socket read, so
            // a large artifact must finish within the request limit.
            timeout {
                requestTimeoutMillis = ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS
                connectTimeoutMillis = ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS
                socketTimeoutMillis = ARTIFACT_DOWNLOAD_HTTP_TIMEOUT_MILLIS
            }
            // Resume the download from the given byte offset
            if (byteRangeStart != null) {
                // The range is open-ended: a start of 1048576 gives "bytes=1048576-", asking for
                // that byte through the end. A null start sends no header and fetches the whole
                // file.
                header(HttpHeaders.Range, "bytes=$byteRangeStart-")
            }
            method = HttpMethod.Get
        }
        return HttpStatement(request, httpClient)
    }
}
