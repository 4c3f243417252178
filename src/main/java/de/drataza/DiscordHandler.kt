/*
 * Bridges one Discord text channel with the Minecraft chat. init logs the Kord bot in, finds or
 * creates a webhook named DisKordel in that channel, and routes that channel's messages, the slash
 * command and member updates to their handlers. relay turns a channel message into a broadcast
 * with mentions written as names, and sendWebhookMessage posts game chat through the webhook. The
 * webhook deferred joins the two directions; after a failed init it holds the exception, so sends
 * log the text instead.
 */
package de.drataza

import de.drataza.commands.discord.*

import dev.kord.common.entity.Snowflake
import dev.kord.core.Kord
import dev.kord.core.behavior.GuildBehavior
import dev.kord.core.behavior.channel.createWebhook
import dev.kord.core.behavior.executeIgnored
import dev.kord.core.entity.*
import dev.kord.core.entity.channel.TextChannel
import dev.kord.core.event.Event
import dev.kord.core.event.guild.MemberUpdateEvent
import dev.kord.core.event.interaction.ChatInputCommandInteractionCreateEvent
import dev.kord.core.event.message.MessageCreateEvent
import dev.kord.gateway.Intent
import dev.kord.gateway.PrivilegedIntent

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.*

import kotlin.jvm.internal.Ref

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
			// The !! throws when the id names no text channel; the catch below then fails the
			// deferred, so later sends log the text rather than waiting forever.
			val channel = kord.getChannelOf<TextChannel>(channelId)!!
			webhook.complete(channel.webhooks.firstOrNull { it.name == "DisKordel" } ?: channel.createWebhook("DisKordel"))
		}
		catch (e: Exception)
		{
			MinecraftHandler.logger.error("The Discord bot could not start: $e")
			webhook.completeExceptionally(e)
			return
		}
		// Only reached with the webhook in place; a startup failure returns before commands, event
		// handling or login.
		RegistrySetupTask(kord).run()
		val dispatcher = EventDispatcher(kord) { event ->
			when (event)
			{
				is MessageCreateEvent -> if (event.message.channelId == channelId) relay(event)
				is ChatInputCommandInteractionCreateEvent -> RegisterCommand.execute(event) // the one slash command
				is MemberUpdateEvent -> UpdateDiscordNameTask(event.member).run()
			}
		}
		merge(MessageCreateFlow(kord.events), ChatInputCommandFlow(kord.events), kord.events.filterIsInstance<MemberUpdateEvent>())
			.onEach { dispatcher.dispatch(it as Event) }.launchIn(kord)
		kord.login {
			// MessageContent lets the bot read channel text and GuildMembers delivers member
			// updates; both are privileged intents.
			@OptIn(PrivilegedIntent::class)
			intents += Intent.MessageContent + Intent.GuildMembers
		}
	}

	// to the players; not the bot's own messages nor webhook posts (no author)
	private suspend fun relay(event: MessageCreateEvent)
	{
		val message = event.message
		val author = message.author ?: return
		if (author.id == kord.selfId) return
		// One mutable holder that the user, role and channel replacers rewrite, in that order.
		val content = Ref.ObjectRef<String>().apply { element = message.content }
		message.mentionedUsers.collect(UserMentionReplacer(content))
		guild.roles.filter { it.id in message.mentionedRoleIds }.collect(RoleMentionReplacer(content))
		// Channel mentions are taken from the raw content, and ids that getChannel can't resolve
		// are dropped by mapNotNull.
		Regex("<#(\\d+)>").findAll(message.content).asFlow().mapNotNull { kord.getChannel(Snowflake(it.groupValues[1])) }.collect(ChannelMentionReplacer(content))
		MinecraftHandler.broadcast("<${event.member?.effectiveName ?: author.effectiveName}> ${content.element}")
	}

	suspend fun sendWebhookMessage(username: String, message: String, escapeMarkdown: Boolean = true)
	{
		val hook = runCatching { webhook.await() }.getOrElse { return MinecraftHandler.logger.warn("Not sent, the bot is not running: $message") }
		hook.executeIgnored(hook.token!!) {
			this.username = username
			// Backslash-escapes Markdown marks, so hi *all* is posted as hi \*all\*.
			content = if (escapeMarkdown) message.replace(Regex("[\\\\*_~`|>]")) { "\\" + it.value } else message
		}
	}
}
