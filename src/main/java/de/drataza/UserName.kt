/*
 * Bundles a user's three name strings into one serializable value.
 */
package de.drataza

import kotlinx.serialization.Serializable

@Serializable
data class UserName(
    val displayName: String,
    val username: String,
    val minecraftName: String
)
