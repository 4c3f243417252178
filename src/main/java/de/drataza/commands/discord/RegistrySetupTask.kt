package de.drataza.commands.discord

import de.drataza.DiscordHandler
import de.drataza.commands.DiskordelSlashCommand
import de.drataza.config.Config

import dev.kord.core.Kord
import dev.kord.core.entity.application.GuildApplicationCommand

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URI

class RegistrySetupTask(private val kord: Kord) {
    suspend fun run() {
        // check for version file
        try {
            // Any failure while fetching or reading the version file falls through to the catch
            // block below.
            val url = URI(Registry.linkToAppCommandVersionFile).toURL()
            val conn = url.openConnection() as HttpURLConnection
            conn.connectTimeout = 5000
            val reader = BufferedReader(InputStreamReader(conn.inputStream))
            val entry = reader.readLines().firstOrNull { it.startsWith("version: ") }
            val version = entry?.removePrefix("version: ")
            // Re-registers only when the remote version differs from the stored one; a file
            // without a "version: " line stores "0".
            return if (version == Config.configEntry.appCommandVersion) {
                // nothing to do here
            } else {
                Registry.reRegisterApplicationCommands(kord, DiscordHandler.guild.id)
                Config.configEntry.appCommandVersion = version ?: "0"
                Config.store()
            }
        } catch (e: Exception) {
            // fallback: re-register if the last successfully stored version is still the default one
            if (Config.configEntry.appCommandVersion == "0") {
                // "0" means no version has been stored successfully yet, so commands are
                // registered without checking the API.
                return Registry.reRegisterApplicationCommands(kord, DiscordHandler.guild.id)
            }

            // another fallback: check, if the amount of commands on the api side matches the amount in the registry
            val appCommands = mutableListOf<GuildApplicationCommand>()
            kord.getGuildApplicationCommands(DiscordHandler.guild.id).collect { appCommands.add(it) }
            val guildCommands = Registry.commands.filterIsInstance<DiskordelSlashCommand>()
            // Only the command count is compared, so a renamed or changed command with the same
            // count is not re-registered.
            if (guildCommands.size != appCommands.size) Registry.reRegisterApplicationCommands(kord, DiscordHandler.guild.id)
        }
    }
}
