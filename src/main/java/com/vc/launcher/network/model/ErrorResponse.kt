package com.vc.launcher.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * details (JSON key fieldErrors) and stacktrace (JSON key stackTrace) have defaults, so a body with
 * only message still decodes.
 */
@Serializable
data class ErrorResponse(
    @SerialName("message")
    val message: String,
    @SerialName("fieldErrors")
    val details: List<FieldErrorRemoteModel> = emptyList(),
    @SerialName("stackTrace")
    val stacktrace: String? = null,
)
