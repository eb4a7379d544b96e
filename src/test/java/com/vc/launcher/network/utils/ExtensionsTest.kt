/*
 * Tests the response helpers. decodeErrorResponse turns an error body into ErrorResponse, with
 * fallbacks for a blank body and for a body that isn't JSON. handleApiResponse and
 * handleApiResponseFlow route success, exceptions, null results and cancellation.
 * isAppUpdateInfoNoContentResponse detects no content. The helper `variants` runs both handlers on
 * the same response, each collected to a list in its own runBlocking, so each assertion compares a
 * pair of lists.
 */
package com.vc.launcher.network.utils

import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.exceptions.NoContentException
import com.vc.launcher.network.model.ErrorResponse
import com.vc.launcher.network.model.FieldErrorRemoteModel
import java.io.IOException
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.CancellationException

class ExtensionsTest {
    /**
     * This uses the same Json settings as NetworkModule.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /** Collects handleApiResponse and handleApiResponseFlow for one response, each on its own. */
    private fun variants(response: ApiResponse<Int>, onError: suspend (ErrorResponse) -> String?) = listOf(
        { runBlocking { response.handleApiResponse(json, onSuccess = { "ok $it" }, onError = onError).toList() } },
        { runBlocking { response.handleApiResponseFlow(json, onSuccess = { flowOf("ok $it", "again $it") }, onError = onError).toList() } },
    )

    private fun outcomes(response: ApiResponse<Int>, onError: suspend (ErrorResponse) -> String?) =
        variants(response, onError).map { it() }

    @Test
    fun `error bodies decode, with fallbacks for a blank and a non-JSON body`() {
        // The JSON keys come in a different order from the constructor parameters, and
        // "stackTrace" fills the third field.
        val decoded = decodeErrorResponse(
            json,
            """ {"message":"Invalid","fieldErrors":[{"fieldName":"to","errorCode":"range"}],"stackTrace":"at x"} """,
        )
        assertEquals(ErrorResponse("Invalid", listOf(FieldErrorRemoteModel(errorCode = "range", fieldName = "to")), "at x"), decoded)
        // A body of only spaces and a newline counts as blank and gets the placeholder message.
        assertEquals("Empty error response body", decodeErrorResponse(json, "  \n").message)
        // A body that isn't JSON becomes the message after trimming, with empty field errors and
        // an empty stack trace.
        assertEquals(ErrorResponse("<html>Bad gateway</html>", listOf(), ""), decodeErrorResponse(json, " <html>Bad gateway</html>\n"))
    }

    @Test
    fun `success passes through onSuccess, every value of the Flow variant`() {
        // The Flow variant emits every value of the flow that onSuccess returns, here two values.
        assertEquals(listOf(listOf("ok 7"), listOf("ok 7", "again 7")), outcomes(ApiResponse.Success(7)) { "error" })
    }

    @Test
    fun `an exception reaches onError with its message and stack trace, and a null emits nothing`() {
        val failure = ApiResponse.Failure.Exception(IOException("Connection reset"))
        val seen = mutableListOf<ErrorResponse>()
        val results = outcomes(failure) { seen += it; it.message }
        assertEquals(listOf(listOf("Connection reset"), listOf("Connection reset")), results)
        // The stack trace handed to onError starts with the exception's string form, its class and
        // message.
        assertTrue(seen.all { it.stacktrace!!.startsWith("java.io.IOException: Connection reset") })

        // A null from onError emits nothing, so both lists are empty.
        assertEquals(listOf(listOf<String>(), listOf()), outcomes(failure) { null })
    }

    @Test
    fun `a cancellation is rethrown, not handed to onError`() {
        var errors = 0
        // This is java.util.concurrent.CancellationException, which on the JVM is the same class
        // as Kotlin's CancellationException. So it is rethrown, and errors stays 0.
        variants(ApiResponse.Failure.Exception(CancellationException("stopped"))) { errors++; "error" }.forEach {
            assertThrows(CancellationException::class.java) { it() }
        }
        assertEquals(0, errors)
    }

    @Test
    fun `no content is found anywhere in the exception's cause chain`() {
        // The NoContentException is found one level down, as the cause of the
        // IllegalStateException.
        val wrapped = ApiResponse.Failure.Exception(IllegalStateException(NoContentException("empty body")))
        assertTrue(wrapped.isAppUpdateInfoNoContentResponse())
        assertFalse(ApiResponse.Failure.Exception(IOException("reset")).isAppUpdateInfoNoContentResponse())
        // A Success is never treated as no content.
        assertFalse(ApiResponse.Success(1).isAppUpdateInfoNoContentResponse())
    }
}
