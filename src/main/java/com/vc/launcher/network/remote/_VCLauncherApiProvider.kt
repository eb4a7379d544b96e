/*
 * Supplies Ktorfit's ClassProvider contract with a factory for the combined API, with a new helper
 * on each create call.
 */
package com.vc.launcher.network.remote

import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.internal.ClassProvider
import de.jensklingenberg.ktorfit.internal.KtorfitConverterHelper

public class _VCLauncherApiProvider : ClassProvider<VCLauncherApi> {
  /**
   * Each call returns a new implementation, so delegates are never shared between instances.
   */
  public override fun create(_ktorfit: Ktorfit): VCLauncherApi = _VCLauncherApiImpl(
    _ktorfit.baseUrl, _ktorfit.httpClient, KtorfitConverterHelper(_ktorfit))
}
