// Stand-in for the Sandwich library, whose 2.x versions no registry here serves. See README.md.
package com.skydoves.sandwich.ktorfit

import com.skydoves.sandwich.ApiResponse
import de.jensklingenberg.ktorfit.Ktorfit
import de.jensklingenberg.ktorfit.converter.Converter
import de.jensklingenberg.ktorfit.converter.KtorfitResult
import de.jensklingenberg.ktorfit.converter.TypeData
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

/**
 * Lets suspending service methods return [ApiResponse]: a 2xx reply whose body reads as the type
 * argument gives Success, one whose body can't be read gives Failure.Exception with that cause, any
 * other reply gives Failure.Error, and a call that failed gives Failure.Exception.
 */
class ApiResponseConverterFactory private constructor() : Converter.Factory {

    override fun suspendResponseConverter(
        typeData: TypeData,
        ktorfit: Ktorfit
    ): Converter.SuspendResponseConverter<HttpResponse, *>? {
        if (typeData.typeInfo.type != ApiResponse::class) return null
        val bodyType = typeData.typeArgs.first().typeInfo
        return object : Converter.SuspendResponseConverter<HttpResponse, ApiResponse<Any>> {
            override suspend fun convert(result: KtorfitResult): ApiResponse<Any> = when (result) {
                is KtorfitResult.Failure -> ApiResponse.Failure.Exception(result.throwable)
                is KtorfitResult.Success -> if (result.response.status.isSuccess()) {
                    runCatching { ApiResponse.Success(result.response.body<Any>(bodyType)) }
                        .getOrElse { ApiResponse.Failure.Exception(it) }
                } else {
                    ApiResponse.Failure.Error(result.response)
                }
            }
        }
    }

    companion object {
        fun create(): ApiResponseConverterFactory = ApiResponseConverterFactory()
    }
}
