package com.vc.launcher.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * fieldErrors and stackTrace have defaults, so a body with only message still decodes.
 */
@Serializable
internal data class ErrorResponse(
    @SerialName("message")
    val message: String,
    @SerialName("fieldErrors")
    val fieldErrors: List<FieldErrorRemoteModel> = emptyList(),
    @SerialName("stackTrace")
    val stackTrace: String? = null,
)
