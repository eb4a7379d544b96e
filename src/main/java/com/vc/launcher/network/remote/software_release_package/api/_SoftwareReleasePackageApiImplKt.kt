package com.vc.launcher.network.remote.software_release_package.api

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

/**
 * Builds the package API alone from this Ktorfit instance's base URL and HTTP client, with a new
 * converter helper.
 */
public fun Ktorfit.createSoftwareReleasePackageApi(): SoftwareReleasePackageApi = _SoftwareReleasePackageApiImpl(
    baseUrl, httpClient, KtorfitConverterHelper(this))
