/*
 * Holds the server and the logger that the Discord side uses, and hands each CHAT_MESSAGE event's
 * sender name and text to DiscordHandler.sendWebhookMessage in a coroutine on Main.scope, so the
 * chat event doesn't wait for Discord.
 */
package de.drataza

import kotlinx.coroutines.launch

import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.minecraft.class_2561
import net.minecraft.server.MinecraftServer

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object MinecraftHandler
{
	val logger: Logger = LoggerFactory.getLogger("DisKordel")
	// Set by onServerLoaded; calling broadcast before that throws.
	lateinit var server: MinecraftServer

	fun onServerLoaded(server: MinecraftServer)
	{
		this.server = server
	}

	fun broadcast(text: String) = server.method_3760().method_43514(class_2561.method_43470(text), false)

	fun registerMixins()
	{
		ServerMessageEvents.CHAT_MESSAGE.register { message, sender, _ ->
			Main.scope.launch { DiscordHandler.sendWebhookMessage(sender.method_5477().getString(), message.method_46291()) }
		}
	}
}
