package de.drataza

import de.drataza.commands.discord.RegistrySetupTask

import dev.kord.common.entity.Snowflake
import dev.kord.core.Kord
import dev.kord.core.behavior.GuildBehavior
import dev.kord.core.behavior.channel.createWebhook
import dev.kord.core.behavior.executeIgnored
import dev.kord.core.entity.Webhook
import dev.kord.core.entity.channel.TextChannel
import dev.kord.gateway.Intent
import dev.kord.gateway.PrivilegedIntent

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.firstOrNull

object DiscordHandler
{
	lateinit var kord: Kord
	lateinit var guild: GuildBehavior
	// completed by init, so what is sent before the bot is ready waits for it
	private val webhook = CompletableDeferred<Webhook>()

	suspend fun init(token: String, guildId: Snowflake, channelId: Snowflake)
	{
		try
		{
			kord = Kord(token)
			guild = kord.unsafe.guild(guildId)
			val channel = kord.getChannelOf<TextChannel>(channelId)!!
			webhook.complete(channel.webhooks.firstOrNull { it.name == "DisKordel" } ?: channel.createWebhook("DisKordel"))
		}
		catch (e: Exception)
		{
			MinecraftHandler.logger.error("The Discord bot could not start: $e")
			webhook.completeExceptionally(e)
			return
		}
		RegistrySetupTask(kord).run()
		kord.login {
			@OptIn(PrivilegedIntent::class)
			intents += Intent.MessageContent + Intent.GuildMembers
		}
	}

	suspend fun sendWebhookMessage(username: String, message: String, escapeMarkdown: Boolean = true)
	{
		val hook = runCatching { webhook.await() }.getOrElse { return MinecraftHandler.logger.warn("Not sent, the bot is not running: $message") }
		hook.executeIgnored(hook.token!!) {
			this.username = username
			content = if (escapeMarkdown) message.replace(Regex("[\\\\*_~`|>]")) { "\\" + it.value } else message
		}
	}
}
