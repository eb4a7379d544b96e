/*
 * Implements the sync API by building a GET request from the base URL and letting the converter
 * helper run it and convert the reply into an ApiResponse.
 */
package com.vc.launcher.network.remote.sync.api

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.sync.model.RevisionRemoteModel
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.takeFrom
import io.ktor.util.reflect.typeInfo

public class _SoftwareReleaseSyncApiImpl(
  private val _baseUrl: String,
  private val _httpClient: HttpClient,
  private val _helper: KtorfitConverterHelper,
) : SoftwareReleaseSyncApi {
  override suspend fun getSoftwareReleaseSyncStateVersion(): ApiResponse<RevisionRemoteModel> {
    val _ext: HttpRequestBuilder.() -> Unit = {
      method = HttpMethod.parse("GET")
      url {
        // Plain string concatenation, so the base URL needs a trailing slash or the path merges
        // into its last segment.
        takeFrom(_baseUrl + "api/v1/sync-state/software-release")
      }
    }
    return _helper.suspendRequest(_httpClient, _ext, typeInfo<ApiResponse<RevisionRemoteModel>>())!!
  }
}
