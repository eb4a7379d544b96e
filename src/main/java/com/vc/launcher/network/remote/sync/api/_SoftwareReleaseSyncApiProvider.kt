/*
 * Creates the API implementation from a given Ktorfit instance, wiring the same base URL, HTTP
 * client and converter helper as createSoftwareReleaseSyncApi, so both routes yield equivalent
 * objects.
 */
package com.vc.launcher.network.remote.sync.api

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.ClassProvider
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

public class _SoftwareReleaseSyncApiProvider : ClassProvider<SoftwareReleaseSyncApi> {
  override fun create(_ktorfit: Ktorfit): SoftwareReleaseSyncApi =
      _SoftwareReleaseSyncApiImpl(
          _baseUrl = _ktorfit.baseUrl,
          _httpClient = _ktorfit.httpClient,
          _helper = KtorfitConverterHelper(ktorfit = _ktorfit)
      )
}
