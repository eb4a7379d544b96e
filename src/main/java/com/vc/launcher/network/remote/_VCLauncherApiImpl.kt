/*
 * Implements the combined API by building the stub request itself and forwarding every other call
 * to the two per-interface implementations. Both delegates get the same base URL, HTTP client and
 * converter helper as this class, so all calls share one client and one URL root. The stub call
 * goes through the helper's non-suspending request function, while the delegated calls are
 * suspending.
 */
package com.vc.launcher.network.remote

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.software_release_package.api.SoftwareReleasePackageApi
import com.vc.launcher.network.remote.software_release_package.api._SoftwareReleasePackageApiImpl
import com.vc.launcher.network.remote.software_release_package.model.SoftwareReleasePackageRemoteModel
import com.vc.launcher.network.remote.sync.api.SoftwareReleaseSyncApi
import com.vc.launcher.network.remote.sync.api._SoftwareReleaseSyncApiImpl
import com.vc.launcher.network.remote.sync.model.RevisionRemoteModel

import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.util.reflect.TypeInfo

import kotlin.reflect.typeOf

class _VCLauncherApiImpl(
  private val _baseUrl: String,
  private val _httpClient: HttpClient,
  private val _helper: KtorfitConverterHelper
) : VCLauncherApi,
    SoftwareReleaseSyncApi,
    SoftwareReleasePackageApi {
  /**
   * Created once with this object and reused for every sync call.
   */
  private val syncDelegate = _SoftwareReleaseSyncApiImpl(
    _baseUrl, _httpClient, _helper
  )

  /**
   * Handles the package info and download calls and is also created once.
   */
  private val packageDelegate = _SoftwareReleasePackageApiImpl(
    _baseUrl, _httpClient, _helper
  )

  override fun stub() {
    // Sets the GET method and a URL relative to the base URL on the builder the helper supplies.
    val _request: (HttpRequestBuilder) -> Unit = {
      it.method = HttpMethod.parse("GET")
      it.url {
        takeFrom(_baseUrl + "stub")
      }
    }
    // The non-null assertion throws if the helper returns null for the Unit result.
    _helper.request<Unit>(_httpClient, _request, TypeInfo(Unit::class, typeOf<Unit>()))!!
  }

  /**
   * Returns the delegate's response unchanged.
   */
  override suspend fun getSoftwareReleaseSyncStateVersion(): ApiResponse<RevisionRemoteModel> =
      syncDelegate.getSoftwareReleaseSyncStateVersion()

  override suspend fun getSoftwareReleasePackageBetweenSyncRevisions(
    manufacturer: String,
    syncRevisionFrom: Int,
    syncRevisionTo: Int
  ): ApiResponse<SoftwareReleasePackageRemoteModel> =
      packageDelegate.getSoftwareReleasePackageBetweenSyncRevisions(manufacturer, syncRevisionFrom, syncRevisionTo)

  /**
   * A null range is passed through, and the delegate then sends no Range header.
   */
  override suspend fun downloadApp(url: String, range: String?): HttpStatement =
      packageDelegate.downloadApp(url, range)
}
