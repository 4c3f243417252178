/*
 * Holds the mod's commands and rebuilds the guild's slash commands: every existing guild command
 * is passed to ApplicationCommandDeleter, then each listed DiskordelSlashCommand is created, which
 * skips StatsCommand because it is only a MinecraftCommand.
 */
package de.drataza.commands.discord

import de.drataza.commands.DiskordelSlashCommand
import de.drataza.commands.StatsCommand
import de.drataza.config.Config

import dev.kord.common.entity.Snowflake
import dev.kord.core.Kord

object Registry
{
	val commands = listOf(StatsCommand, RegisterCommand)

	val linkToAppCommandVersionFile get() = Config.configEntry.linkToAppCommandVersionFile

	suspend fun reRegisterApplicationCommands(kord: Kord, guildId: Snowflake)
	{
		kord.getGuildApplicationCommands(guildId).collect(ApplicationCommandDeleter)
		for (command in commands.filterIsInstance<DiskordelSlashCommand>())
			kord.createGuildChatInputCommand(guildId, command.name, command.description, command.options)
	}
}
