/*
 * Tests the mod end to end. start first runs the server once in its own process and keeps what it
 * printed and wrote. It then starts discord.Discord and MinecraftServer in this JVM with a
 * settings file and records everything printed. All tests share that one server and Discord, so
 * joined players and links carry over between them.
 */
package de.drataza

import discord.Discord
import java.io.*
import java.lang.management.ManagementFactory
import java.util.concurrent.TimeUnit
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.assertTrue

class DiskordelTest
{
	companion object
	{
		val out = StringBuffer()
		lateinit var firstStart: String

		@JvmStatic
		@BeforeAll
		fun start()
		{
			// the start command with no settings, in a new working directory
			val directory = kotlin.io.path.createTempDirectory().toFile()
			// Reuses this JVM's flags and classpath, so the child gets the same -D properties and
			// the same mod.
			val java = listOf("java") + ManagementFactory.getRuntimeMXBean().inputArguments + listOf("-cp", System.getProperty("java.class.path"), "net.minecraft.server.MinecraftServer")
			val process = ProcessBuilder(java).directory(directory).redirectErrorStream(true).start()
			process.outputStream.writer().use { it.write("stop\n") }
			assertTrue(process.waitFor(60, TimeUnit.SECONDS))
			firstStart = process.inputStream.reader().readText() + File(directory, "config/diskordel.json").readText()
			File("config").mkdir()
			// Guild 10 and channel 20 are the ids Discord puts on its events; the token's first
			// segment is what Discord.gateway base64-decodes into the bot's user id.
			File("config/diskordel.json").writeText("""{"discordSettings":{"botToken":"MTIzNA.x.y","guildId":10,"channelId":20}}""")
			// Appends each byte as a char, so only ASCII output comes through unchanged.
			System.setOut(PrintStream(object : OutputStream() { override fun write(b: Int) { out.append(b.toChar()) } }))
			Discord.start()
			MinecraftServer.start()
			console("", "the bot logged in")
		}

		// types the lines, then awaits each text, printed or in the settings
		fun console(lines: String, vararg texts: String)
		{
			lines.lines().filter { it.isNotEmpty() }.forEach(MinecraftServer::console)
			// Tries up to 99 times with 99 ms pauses, about 10 s, rereading the settings file on
			// each try.
			for (text in texts) assertTrue((1..99).any { text in "$out" + File("config/diskordel.json").readText() || run { Thread.sleep(99); false } }, text)
		}
	}

	// The child had an empty token, so it logs the failed login, writes the default file and logs
	// the stop notice instead of sending it.
	@Test
	fun firstStartWritesDefaultsAndStopEndsTheProcess() = listOf("Malformed bot token: ''", "\"botToken\": \"\"",
		"Not sent, the bot is not running: > *Server stopping...*", "killing process now...").forEach { assertTrue(it in firstStart, it) }

	@Test
	fun serverStartIsPosted() = console("", "Minecraft (webhook): > *Server started!*")

	@Test
	fun slashCommandIsRegistered() = console("", "command /register registered")

	@Test
	fun channelMessageReachesThePlayersWithMentionsAsNames() =
		console("discord Bob hi <@Alice> in <#offtopic> for <@&admins>", "<Bob> hi @Alice in #offtopic for @admins")

	@Test
	fun gameChatIsPostedEscaped() = console("join Bea\nchat Bea hi *all*", "Bea (webhook): hi \\*all\\*")

	// Cid's 30 and Dee's 10 jumps total 40, so Cid shows 75.0%; Dee's 10 jumps in 36000 ticks rate
	// 20/h, while Cid's zero play time counts as 1 tick and puts him first.
	@Test
	fun statsRankInGame() = console("join Cid\njoin Dee\nstat Cid jump 30\nstat Dee jump 10\nstat Dee play_time 36000\n/stats jump\n/stats jump STAT_PER_TIME\n" +
		"/stats jump COMPARE Dee\n/stats nosuch", "Cid               30               (75.0%)\n 2. Dee", " 2. Dee               20/h             (10 in 30m)",
		" 1. Dee               10               (100%)\nUnknown stat: nosuch")

	@Test
	fun registerLinksTheCallerAndANickChangeRenamesTheLink()
	{
		console("slash Gus register Steve", "reply: Gus is now linked to Steve", "\"minecraftName\": \"Steve\"")
		console("nick Gus Gustav", "\"displayName\": \"Gustav\"")
	}
}
