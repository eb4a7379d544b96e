package com.vc.launcher.network.remote

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

/**
 * Builds the combined API from this Ktorfit instance's base URL and HTTP client, with a new
 * converter helper bound to the instance.
 */
public fun Ktorfit.createVCLauncherApi(): VCLauncherApi = _VCLauncherApiImpl(baseUrl, httpClient,
    KtorfitConverterHelper(this))
