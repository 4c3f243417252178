package de.drataza.commands.discord

import de.drataza.commands.DiskordelSlashCommand

import dev.kord.rest.builder.interaction.ChatInputCreateBuilder
import dev.kord.rest.builder.interaction.string

// /register <minecraft_name> links the caller's Discord name to a Minecraft name.
object RegisterCommand : DiskordelSlashCommand
{
	override val name = "register"
	override val description = "Links you to your Minecraft name"
	override val options: ChatInputCreateBuilder.() -> Unit = { string("minecraft_name", "Your Minecraft name") { required = true } }
}
