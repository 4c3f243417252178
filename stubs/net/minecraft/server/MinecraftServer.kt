// Minecraft server stand-in: loads the mod, fires its events, reads the console.
package net.minecraft.server

import com.mojang.brigadier.CommandDispatcher
import discord.Discord
import kotlinx.serialization.json.*
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents
import net.minecraft.*

class MinecraftServer
{
	private val playerManager = class_3324()

	fun method_3760() = playerManager

	companion object
	{
		private val server = MinecraftServer()
		private val dispatcher = CommandDispatcher<class_2168>()

		@JvmStatic
		fun main(args: Array<String>)
		{
			Discord.start()
			start()
			// Lines are read as this stub's test verbs first and only the rest as commands,
			// whereas Minecraft's console runs every line as a command.
			generateSequence(::readLine).takeWhile { it != "stop" }.forEach(::console)
			(ServerLifecycleEvents.SERVER_STOPPING.listeners + ServerLifecycleEvents.SERVER_STOPPED.listeners).forEach { it(server) }
			Thread.sleep(Long.MAX_VALUE) // the mod ends the process
		}

		fun start()
		{
			val mod = Json.parseToJsonElement(javaClass.getResource("/fabric.mod.json")!!.readText()).jsonObject
			for (entrypoint in mod["entrypoints"]!!.jsonObject["main"]!!.jsonArray)
				(Class.forName(entrypoint.jsonObject["value"]!!.jsonPrimitive.content).getField("INSTANCE").get(null) as ModInitializer).onInitialize()
			// Passes null for the registry access and environment that Fabric hands to this
			// callback.
			CommandRegistrationCallback.EVENT.listeners.forEach { it(dispatcher, null, null) }
			ServerLifecycleEvents.SERVER_STARTED.listeners.forEach { it(server) }
		}

		// a console line, as the README lists them
		fun console(line: String)
		{
			val words = line.split(' ', limit = 3)
			val players = server.playerManager.method_14571()
			val player by lazy { players.first { it.method_5477().getString() == words[1] } }
			when (words[0])
			{
				"join" -> players += class_3222(words[1])
				"stat" -> words[2].split(' ').let { player.method_14248().values[class_3468.field_15419.method_14956(class_2960(it[0]))] = it[1].toInt() }
				"chat" ->
				{
					println("<${words[1]}> ${words[2]}")
					ServerMessageEvents.CHAT_MESSAGE.listeners.forEach { it(class_7471(words[2]), player, class_2556.class_7602()) }
				}
				"discord" -> Discord.message(words[1], words[2])
				"slash" -> words[2].split(' ', limit = 2).let { Discord.slash(words[1], it[0], it[1]) }
				"nick" -> Discord.nick(words[1], words[2])
				else -> try
				{
					dispatcher.execute(line.removePrefix("/"), class_2168())
				}
				catch (e: IllegalStateException)
				{
					println(e.message)
				}
			}
		}
	}
}
