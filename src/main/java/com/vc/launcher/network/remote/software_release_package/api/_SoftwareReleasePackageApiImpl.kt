/*
 * Builds the HTTP requests for the package endpoints and hands them to the converter helper, which
 * runs the call and converts the response to the declared return type. Each method fills a
 * request-builder lambda with the GET method and a URL based on the base URL. It then passes the
 * lambda with a TypeInfo naming that return type.
 */
package com.vc.launcher.network.remote.software_release_package.api

import com.skydoves.sandwich.ApiResponse
import com.vc.launcher.network.remote.software_release_package.model.SoftwareReleasePackageRemoteModel

import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.encodeURLPath
import io.ktor.http.takeFrom
import io.ktor.util.reflect.TypeInfo

import kotlin.reflect.typeOf

class _SoftwareReleasePackageApiImpl(
  private val _baseUrl: String,
  private val _httpClient: HttpClient,
  private val _helper: KtorfitConverterHelper
) : SoftwareReleasePackageApi {
  public override suspend fun getSoftwareReleasePackageBetweenSyncRevisions(
    manufacturer: String,
    syncRevisionFrom: Int,
    syncRevisionTo: Int
  ): ApiResponse<SoftwareReleasePackageRemoteModel> {
    val _request: (HttpRequestBuilder) -> Unit = {
      it.method = HttpMethod.parse("GET")
      it.url {
        // Each segment is path-encoded. For example, manufacturer "A B" with revisions 3 and 7
        // gives the base URL followed by api/v1/app-update/info/A%20B/3/7.
        takeFrom(_baseUrl + "api/v1/app-update/info/" + manufacturer.encodeURLPath() + "/" +
            syncRevisionFrom.toString().encodeURLPath() + "/" + syncRevisionTo.toString().encodeURLPath())
      }
    }
    // The type info includes the model type argument, so the helper converts the response to the
    // full ApiResponse type. The assertion throws if the helper returns null.
    return _helper.suspendRequest<ApiResponse<SoftwareReleasePackageRemoteModel>>(_httpClient, _request,
        TypeInfo(ApiResponse::class,
        typeOf<ApiResponse<SoftwareReleasePackageRemoteModel>>()))!!
  }

  public override suspend fun downloadApp(url: String, range: String?): HttpStatement {
    val _request: (HttpRequestBuilder) -> Unit = {
      it.method = HttpMethod.parse("GET")
      it.url {
        // Absolute URLs are used as given, relative ones are resolved against the base URL
        takeFrom((if (url.startsWith("http")) "" else _baseUrl) + url)
      }
      it.headers {
        // Without a range the header is left out and the whole resource is requested.
        if (range != null) {
          append("Range", range)
        }
      }
    }
    // The helper is asked for an HttpStatement, which the caller executes to stream the body.
    return _helper.suspendRequest<HttpStatement>(_httpClient, _request, TypeInfo(HttpStatement::class, typeOf<HttpStatement>()))!!
  }
}
