/*
 * Turns Sandwich ApiResponse values into flows of caller-chosen results and checks whether a
 * response means there was no content. On an HTTP error, the body is decoded into an
 * ErrorResponse. On a thrown exception, an ErrorResponse is built from the throwable instead. Both
 * failure kinds are logged before they reach onError. The two flow builders share this failure
 * handling and differ only in how a success is emitted, and both run their upstream work on
 * Dispatchers.IO.
 */
package com.vc.launcher.network.utils

import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.StatusCode
import com.skydoves.sandwich.exceptions.NoContentException
import com.skydoves.sandwich.ktor.bodyString
import com.skydoves.sandwich.ktor.statusCode
import com.vc.launcher.coroutines.rethrowIfCancellation
import com.vc.launcher.logging.LauncherLogger
import com.vc.launcher.network.model.ErrorResponse
import io.ktor.client.call.NoTransformationFoundException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.json.Json

/**
 * Whitespace-only bodies get a fixed message, and decoding runs on the trimmed text, so a body
 * like "  oops " that cannot be parsed becomes an ErrorResponse with message "oops".
 */
@PublishedApi internal fun decodeErrorResponse(json: Json, body: String): ErrorResponse {
  val trimmed = body.trim()

  if (trimmed.isEmpty()) {
    return ErrorResponse(message = "Empty error response body", details = listOf(), stacktrace = "")
  }

  // A body that can't be decoded is kept as the error message.
  return runCatching { json.decodeFromString<ErrorResponse>(trimmed) }
    .fold(
      onSuccess = { it },
      onFailure = {
        ErrorResponse(
          message = trimmed,
          details = listOf(),
          stacktrace = ""
        )
      }
    )
}

/**
 * A success always emits exactly one value. An error emits the onError result only when it is not
 * null, so a nullable R lets the caller skip emitting on failure.
 */
inline fun <T : Any, R> ApiResponse<T>.handleApiResponse(
  json: Json,
  crossinline onSuccess: suspend (T) -> R,
  crossinline onError: suspend (ErrorResponse) -> R
): Flow<R> = flow {
  when (val response = this@handleApiResponse) {
    is ApiResponse.Success -> emitAll(flowOf(onSuccess(response.data)))

    is ApiResponse.Failure.Error -> {
      val bodyString = response.bodyString()
      val errorResponse = decodeErrorResponse(json, bodyString)
      LauncherLogger.w("Network", message = { "HTTP error response: ${errorResponse.message}" })

      onError(errorResponse)?.let { emit(it) }
    }

    is ApiResponse.Failure.Exception -> {
      // Cancellation is rethrown so it stops the collecting coroutine instead of being reported as
      // an ErrorResponse.
      if (response.throwable is CancellationException) throw response.throwable

      response.throwable.rethrowIfCancellation()

      LauncherLogger.w("Network", throwable = response.throwable, message = { "HTTP request failed" })

      // The message falls back to fixed text when the throwable carries none, and the full stack
      // trace is kept as text.
      onError(
        ErrorResponse(
          message = response.throwable.message ?: "Request failed with an exception",
          details = listOf(),
          stacktrace = response.throwable.stackTraceToString()
        )
      )?.let { emit(it) }
    }
  }
}.flowOn(Dispatchers.IO)

/**
 * The onSuccess flow is forwarded item by item, so a success may emit zero or many values. Failure
 * handling matches handleApiResponse.
 */
inline fun <T : Any, R> ApiResponse<T>.handleApiResponseFlow(
  json: Json,
  crossinline onSuccess: suspend (T) -> Flow<R>,
  crossinline onError: suspend (ErrorResponse) -> R
): Flow<R> = flow {
  when (val response = this@handleApiResponseFlow) {
    is ApiResponse.Success -> emitAll(onSuccess(response.data))

    is ApiResponse.Failure.Error -> {
      val bodyString = response.bodyString()
      val errorResponse = decodeErrorResponse(json, bodyString)
      LauncherLogger.w("Network", message = { "HTTP error response: ${errorResponse.message}" })

      onError(errorResponse)?.let { emit(it) }
    }

    is ApiResponse.Failure.Exception -> {
      if (response.throwable is CancellationException) throw response.throwable

      response.throwable.rethrowIfCancellation()
      
      LauncherLogger.w("Network", throwable = response.throwable, message = { "HTTP request failed" })

      onError(
        ErrorResponse(
          message = response.throwable.message ?: "Request failed with an exception",
          details = listOf(),
          stacktrace = response.throwable.stackTraceToString()
        )
      )?.let {
        emit(it)
      }
    }
  }
}.flowOn(Dispatchers.IO)


/**
 * The cause chain is walked from the throwable until a cause is null, so a wrapped no-content
 * exception still counts. A success always returns false.
 */
fun ApiResponse<*>.isAppUpdateInfoNoContentResponse(): Boolean {
  return when (this) {
    is ApiResponse.Failure.Error -> statusCode == StatusCode.NoContent
    is ApiResponse.Failure.Exception -> generateSequence(throwable) { it.cause }
      .any { it is NoTransformationFoundException || it is NoContentException }
    else -> false
  }
}
