/*
 * Builds the API implementation from a Ktorfit instance's base URL and HTTP client, plus a
 * converter helper bound to that same instance.
 */
package com.vc.launcher.network.remote.sync.api

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

public fun Ktorfit.createSoftwareReleaseSyncApi(): SoftwareReleaseSyncApi =
    _SoftwareReleaseSyncApiImpl(
        _baseUrl = baseUrl,
        _httpClient = httpClient,
        _helper = KtorfitConverterHelper(ktorfit = this)
    )
