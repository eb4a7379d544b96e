/*
 * Serializable body of the sync-state response, holding one integer under the "revision" key.
 */
package com.vc.launcher.network.remote.sync.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RevisionRemoteModel(
    @SerialName("revision")
    val revision: Int,
)
