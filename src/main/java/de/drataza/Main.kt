/*
 * Wires the mod into the server lifecycle, posting start and stop notices through DiscordHandler
 * and exiting the process after the stop notice is sent. It registers the Minecraft-side commands,
 * loads Config and then launches the Discord bot, all within one shared coroutine scope.
 */
package de.drataza

import de.drataza.commands.MinecraftCommand
import de.drataza.commands.discord.Registry
import de.drataza.config.Config

import dev.kord.common.entity.Snowflake

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents

import kotlin.system.exitProcess

object Main : ModInitializer
{
	// With a SupervisorJob, one failing coroutine does not cancel the others.
	val scope = CoroutineScope(SupervisorJob()) //root scope to launch coroutines in
	// Stays null if SERVER_STOPPING never fired; SERVER_STOPPED uses this to wait for the notice.
	private var stoppingTask: Job? = null

	override fun onInitialize()
	{
		ServerLifecycleEvents.SERVER_STARTED.register { server ->
			MinecraftHandler.onServerLoaded(server)
			scope.launch { DiscordHandler.sendWebhookMessage(Config.configEntry.discordSettings.serverName, message = "> *Server started!*", escapeMarkdown = false) }
		}

		ServerLifecycleEvents.SERVER_STOPPING.register { server ->
			stoppingTask = scope.launch {
				DiscordHandler.sendWebhookMessage(Config.configEntry.discordSettings.serverName, message = "> *Server stopping...*", escapeMarkdown = false)
				stoppingTask?.cancel("done")
			}
		}

		ServerLifecycleEvents.SERVER_STOPPED.register { server ->
			// halt the JVM once the stopping task has completed, or right away if there is none
			scope.launch {
				// invokeOnCompletion always returns a handle, so the elvis branch exits only when
				// stoppingTask is null.
				stoppingTask?.invokeOnCompletion {
					MinecraftHandler.logger.info("killing process now...")
					exitProcess(0) // run only after the job is completed
				} ?: exitProcess(0)
			}
		}

		MinecraftHandler.registerMixins()

		CommandRegistrationCallback.EVENT.register { dispatcher, _, _ ->
			Registry.commands
				.filterIsInstance<MinecraftCommand>()
				.forEach { it.registerWithMinecraft(dispatcher) }
		}

		// The callbacks above read Config only when their events fire, but the reads just below
		// run now and need the config loaded first.
		Config.loadConfig()

		//authenticate info
		val token = Config.configEntry.discordSettings.botToken
		val guildId = Config.configEntry.discordSettings.guildId
		val channelId = Config.configEntry.discordSettings.channelId


		scope.launch {
			MinecraftHandler.logger.info("launching bot...")
			DiscordHandler.init(token, Snowflake(guildId), Snowflake(channelId))
		}

		MinecraftHandler.logger.info("DisKordel has been initialized.")
	}
}
