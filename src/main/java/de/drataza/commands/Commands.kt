/*
 * Two contracts: MinecraftCommand objects add themselves to a Brigadier dispatcher, and
 * DiskordelSlashCommand supplies the name, description and option builder that Registry sends to
 * Discord.
 */
package de.drataza.commands

import com.mojang.brigadier.CommandDispatcher

import dev.kord.rest.builder.interaction.ChatInputCreateBuilder

import net.minecraft.class_2168

interface MinecraftCommand
{
	fun registerWithMinecraft(dispatcher: CommandDispatcher<class_2168>)
}

// a slash command of the guild
interface DiskordelSlashCommand
{
	val name: String
	val description: String
	val options: ChatInputCreateBuilder.() -> Unit
}
