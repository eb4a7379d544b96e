/*
 * Serializable model of one error tied to a field, with every property optional.
 */
package com.vc.launcher.network.model

import kotlinx.serialization.Serializable

/**
 * Null defaults let kotlinx.serialization decode input where any of these keys are missing.
 */
@Serializable
data class FieldErrorRemoteModel(
    val errorCode: String? = null,
    val errorMessage: String? = null,
    val fieldName: String? = null,
    val fieldValue: String? = null,
)
