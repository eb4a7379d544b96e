/*
 * Supplies Ktorfit's ClassProvider contract with a factory for the package API alone, built from
 * the given instance's settings.
 */
package com.vc.launcher.network.remote.software_release_package.api

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.ClassProvider
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

public class _SoftwareReleasePackageApiProvider : ClassProvider<SoftwareReleasePackageApi> {
  /**
   * Every call creates a new implementation and helper bound to the given Ktorfit instance.
   */
  public override fun create(_ktorfit: Ktorfit): SoftwareReleasePackageApi =
      _SoftwareReleasePackageApiImpl(_ktorfit.baseUrl, _ktorfit.httpClient,
      KtorfitConverterHelper(_ktorfit))
}
