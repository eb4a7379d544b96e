/*
 * Combines the sync and package endpoint interfaces into one API type and adds one GET request to
 * the relative path stub.
 */
package com.vc.launcher.network.remote

import com.vc.launcher.network.remote.software_release_package.api.SoftwareReleasePackageApi
import com.vc.launcher.network.remote.sync.api.SoftwareReleaseSyncApi

import de.jensklingenberg.ktorfit.http.GET

interface VCLauncherApi : SoftwareReleaseSyncApi, SoftwareReleasePackageApi {
    @GET("stub")
    fun stub()
}
