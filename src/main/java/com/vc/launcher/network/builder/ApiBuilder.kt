/*
 * Wraps a caller-supplied base URL and Ktor client into a Ktorfit instance for generated API
 * services.
 */
package com.vc.launcher.network.builder

import com.skydoves.sandwich.ktorfit.ApiResponseConverterFactory
import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.ktorfit
import io.ktor.client.HttpClient

/**
 * The [ktorfitBuilder] builds a Ktorfit implementation
 */
internal fun ktorfitBuilder(baseUrl: String, httpClient: HttpClient): Ktorfit {
    return ktorfit {
        baseUrl(baseUrl)
        httpClient(httpClient)
        // Lets service functions return Sandwich ApiResponse values that carry success, error or
        // exception outcomes.
        converterFactories(ApiResponseConverterFactory.create())
        build()
    }
}
