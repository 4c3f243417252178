package de.drataza

/**
 * Data class, so equality and hashing compare all three names together.
 */
data class UserName(
    val displayName: String,
    val username: String,
    val minecraftName: String
)
