package com.vc.launcher.network.di

import com.vc.launcher.network.builder.ktorfitBuilder
import com.vc.launcher.network.remote.VCLauncherApi
import com.vc.launcher.network.remote.createVCLauncherApi
import com.vc.launcher.network.remote.software_release_package.datasource.SoftwareReleasePackageRemoteDataSource
import com.vc.launcher.network.remote.software_release_package.datasource.SoftwareReleasePackageRemoteDataSourceImpl
import com.vc.launcher.network.remote.sync.datasource.SoftwareReleaseSyncRemoteDataSource
import com.vc.launcher.network.remote.sync.datasource.SoftwareReleaseSyncRemoteDataSourceImpl
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json

/**
 * The network layer's public entry: joins the configured client, the API and the data sources for
 * one backend. [baseUrl] must end with "/", since the endpoint paths are appended to it.
 */
class NetworkModule(baseUrl: String) {
    /** The one Json of the client; pass it to handleApiResponse so error bodies decode alike. */
    val json: Json = Json { ignoreUnknownKeys = true }

    val httpClient: HttpClient = provideHttpClientModule(json)

    val api: VCLauncherApi = ktorfitBuilder(baseUrl, httpClient).createVCLauncherApi()

    val softwareReleaseSyncRemoteDataSource: SoftwareReleaseSyncRemoteDataSource =
        SoftwareReleaseSyncRemoteDataSourceImpl(api)

    val softwareReleasePackageRemoteDataSource: SoftwareReleasePackageRemoteDataSource =
        SoftwareReleasePackageRemoteDataSourceImpl(api, httpClient)
}
