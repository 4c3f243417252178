/*
 * Keeps the settings in configEntry and in config/diskordel.json under the working directory, as
 * pretty JSON with the defaults written out; loadConfig reads that file or, if it doesn't exist,
 * writes the defaults, and store rewrites it from configEntry.
 */
package de.drataza.config

import de.drataza.UserName

import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import java.io.File

@Serializable
data class DiscordSettings(val botToken: String = "", val guildId: Long = 0, val channelId: Long = 0, val serverName: String = "Minecraft")

@Serializable
data class ConfigEntry(
	val discordSettings: DiscordSettings = DiscordSettings(),
	var appCommandVersion: String = "0",
	var linkToAppCommandVersionFile: String = "",
	val users: MutableList<UserName> = mutableListOf()
)

object Config
{
	private val file = File("config/diskordel.json")
	private val json = Json { prettyPrint = true; encodeDefaults = true }
	var configEntry = ConfigEntry()

	fun loadConfig()
	{
		// Keys left out take their defaults, as in the test's file holding only discordSettings;
		// unknown keys or bad JSON throw.
		if (file.exists()) configEntry = json.decodeFromString(file.readText())
		else store()
	}

	fun store()
	{
		file.parentFile.mkdirs()
		file.writeText(json.encodeToString(configEntry))
	}
}
