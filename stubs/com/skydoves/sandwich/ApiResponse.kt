// Stand-in for the Sandwich library, whose 2.x versions no registry here serves: only the members
// that this module calls. See README.md.
package com.skydoves.sandwich

import io.ktor.client.statement.HttpResponse

/** The outcome of one API call as a value: a decoded body, an HTTP error reply, or a failure. */
sealed interface ApiResponse<out T> {
    data class Success<T>(val data: T) : ApiResponse<T>

    sealed interface Failure<T> : ApiResponse<T> {
        /** A reply outside 2xx; [payload] is the whole response, its body still readable. */
        data class Error(val payload: HttpResponse) : Failure<Nothing>

        data class Exception(val throwable: Throwable) : Failure<Nothing>
    }
}

/** The HTTP status codes that this module names. */
enum class StatusCode(val code: Int) {
    NoContent(204),
    Unknown(-1);

    companion object {
        fun of(code: Int): StatusCode = entries.firstOrNull { it.code == code } ?: Unknown
    }
}
