/*
 * Holds one member and hands it to the user registry's name update when run.
 */
package de.drataza.commands.discord

import de.drataza.UserRegistry

import dev.kord.core.entity.Member

class UpdateDiscordNameTask(private val member: Member) {
    suspend fun run() = UserRegistry.updateDiscordName(member)

}
