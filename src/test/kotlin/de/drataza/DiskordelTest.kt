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
			// the start command with no settings, in a new working directory, until it ends
			val directory = kotlin.io.path.createTempDirectory().toFile()
			val java = listOf("java") + ManagementFactory.getRuntimeMXBean().inputArguments + listOf("-cp", System.getProperty("java.class.path"), "net.minecraft.server.MinecraftServer")
			val process = ProcessBuilder(java).directory(directory).redirectErrorStream(true).start()
			process.outputStream.use { it.write("stop\n".toByteArray()) }
			assertTrue(process.waitFor(60, TimeUnit.SECONDS))
			firstStart = process.inputStream.reader().readText() + File(directory, "config/diskordel.json").readText()
			File("config").mkdir()
			File("config/diskordel.json").writeText("""{"discordSettings":{"botToken":"MTIzNA.x.y","guildId":10,"channelId":20,"serverName":"Survival"}}""")
			val stdout = System.out
			System.setOut(PrintStream(object : OutputStream() { override fun write(b: Int) = stdout.write(b).also { out.append(b.toChar()) } }, true))
			Discord.start()
			MinecraftServer.start()
		}

		// types the console lines, then waits for each text to be printed
		fun console(lines: String, vararg texts: String)
		{
			lines.lines().filter { it.isNotEmpty() }.forEach(MinecraftServer::console)
			for (text in texts) assertTrue((1..99).any { text in out || run { Thread.sleep(99); false } }, text)
		}
	}

	@Test
	fun firstStartWritesDefaultsAndStopTriesToPostThenEndsTheProcess()
	{
		for (text in listOf("initialized.", "Malformed bot token: ''", "\"botToken\": \"\"", "Not sent, the bot is not running: > *Server stopping...*", "killing process now...")) assertTrue(text in firstStart, text)
	}

	@Test
	fun serverStartIsPosted() = console("", "Survival (webhook): > *Server started!*")

	@Test
	fun botLogsInAndRegistersItsSlashCommand() = console("", "the bot logged in", "command /register registered")

	@Test
	fun gameChatIsPostedEscaped() = console("join Bea\nchat Bea hi *all*", "Bea (webhook): hi \\*all\\*")

	@Test
	fun statsRankInGame() = console("join Cid\njoin Dee\nstat Cid jump 30\nstat Dee jump 10\nstat Cid play_time 72000\nstat Dee play_time 36000\n" +
		"/stats jump\n/stats jump STAT_PER_TIME\n/stats jump COMPARE Dee\n/stats nosuch",
		" 1. Cid               30               (75.0%)\n 2. Dee               10               (25.0%)",
		" 1. Cid               30/h             (30 in 1h)\n 2. Dee               20/h             (10 in 30m)",
		" 1. Dee               10               (100%)\nUnknown stat: nosuch")
}
