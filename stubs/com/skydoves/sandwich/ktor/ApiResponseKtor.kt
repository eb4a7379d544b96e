// Stand-in for the Sandwich library, whose 2.x versions no registry here serves. See README.md.
package com.skydoves.sandwich.ktor

import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.StatusCode
import io.ktor.client.statement.bodyAsText

/** The error reply's body as text. */
suspend fun ApiResponse.Failure.Error.bodyString(): String = payload.bodyAsText()

/** The error reply's status. */
val ApiResponse.Failure.Error.statusCode: StatusCode
    get() = StatusCode.of(payload.status.value)
