/*
 * Builds a UserName from the caller's display name, username and typed Minecraft name, stores it
 * through UserRegistry.link and answers publicly. The options lambda marks minecraft_name as
 * required, which execute relies on, since getValue throws for a missing key.
 */
package de.drataza.commands.discord

import de.drataza.UserName
import de.drataza.UserRegistry
import de.drataza.commands.DiskordelSlashCommand

import dev.kord.core.behavior.interaction.respondPublic
import dev.kord.core.entity.Member
import dev.kord.core.event.interaction.ChatInputCommandInteractionCreateEvent
import dev.kord.rest.builder.interaction.ChatInputCreateBuilder
import dev.kord.rest.builder.interaction.string

// /register <minecraft_name> links the caller to a Minecraft name.
object RegisterCommand : DiskordelSlashCommand
{
	override val name = "register"
	override val description = "Links you to your Minecraft name"
	override val options: ChatInputCreateBuilder.() -> Unit = { string("minecraft_name", "Your Minecraft name") { required = true } }

	suspend fun execute(event: ChatInputCommandInteractionCreateEvent)
	{
		// The cast throws ClassCastException for a user that is not a Member.
		val member = event.interaction.user as Member // a guild command
		val link = UserName(member.effectiveName, member.username, event.interaction.command.strings.getValue("minecraft_name"))
		UserRegistry.link(link)
		event.interaction.respondPublic { content = "${link.displayName} is now linked to ${link.minecraftName}" }
	}
}
