package de.drataza

import com.sun.net.httpserver.HttpServer
import de.drataza.commands.discord.*
import de.drataza.config.Config
import de.drataza.stats.*
import discord.Discord
import java.io.*
import java.lang.management.ManagementFactory
import java.net.InetSocketAddress
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import net.minecraft.*
import net.minecraft.server.MinecraftServer
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*

class DiskordelTest
{
	companion object
	{
		const val SETTINGS = """{"discordSettings":{"botToken":"MTIzNA.x.y","guildId":10,"channelId":20,"serverName":"Survival"}}"""
		val out = StringBuffer()
		val runs = ArrayList<String>()

		// the start command in a new working directory, until it ends: what it printed, then its settings
		fun server(settings: String?, input: String)
		{
			val file = File(kotlin.io.path.createTempDirectory().toFile(), "config/diskordel.json")
			settings?.let { file.parentFile.mkdir(); file.writeText(it) }
			val java = listOf("java") + ManagementFactory.getRuntimeMXBean().inputArguments + listOf("-cp", System.getProperty("java.class.path"), "net.minecraft.server.MinecraftServer")
			val process = ProcessBuilder(java).directory(file.parentFile.parentFile).redirectErrorStream(true).start()
			process.outputStream.use { it.write(input.toByteArray()) }
			assertTrue(process.waitFor(60, TimeUnit.SECONDS))
			runs += process.inputStream.reader().readText() + file.readText()
		}

		@JvmStatic
		@BeforeAll
		fun start()
		{
			server(null, "join Al\n/stats jump\nstop\n")
			server(SETTINGS, "stop\n")
			File("config").mkdir()
			File("config/diskordel.json").writeText(SETTINGS)
			val tee = { stream: PrintStream -> PrintStream(object : OutputStream() { override fun write(b: Int) = stream.write(b).also { out.append(b.toChar()) } }, true) }
			System.setOut(tee(System.out))
			System.setErr(tee(System.err))
			Discord.start()
			MinecraftServer.start()
			await("the bot logged in")
		}

		fun await(text: String) = assertTrue((1..99).any { text in out || run { Thread.sleep(99); false } }, text)
	}

	@Test
	fun startWritesDefaultsReportsTheTokenAndStopsWithTheWebhook()
	{
		for (text in listOf("initialized.", "Malformed bot token: ''", " 1. Al ", "\"botToken\": \"\"")) assertTrue(text in runs[0], text)
		assertTrue("Survival (webhook): > *Server stopping...*" in runs[1])
	}

	@Test
	fun botRegistersAndPostsStartAndGameChat()
	{
		listOf("join Bea", "chat Bea hi *all*").forEach(MinecraftServer::console)
		await("command /register registered")
		await("Survival (webhook): > *Server started!*")
		await("Bea (webhook): hi \\*all\\*")
	}

	@Test
	fun statsRankInGame()
	{
		listOf("join Cid", "join Dee", "stat Cid jump 30", "stat Dee jump 10", "stat Cid play_time 72000", "stat Dee play_time 36000",
			"/stats jump", "/stats jump STAT_PER_TIME", "/stats jump COMPARE Dee", "/stats nosuch").forEach(MinecraftServer::console)
		await(" 1. Cid               30               (75.0%)\n 2. Dee               10               (25.0%)")
		await(" 1. Cid               30/h             (30 in 1h)\n 2. Dee               20/h             (10 in 30m)")
		await(" 1. Dee               10               (100%)\nUnknown stat: nosuch")
	}

	@Test
	fun registrySetupTaskRegistersOnlyWhenNeeded() = runBlocking {
		val file = HttpServer.create(InetSocketAddress(0), 0)
		file.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write("version: 2".toByteArray()) } }
		file.start()
		suspend fun registers(stored: String, link: String) = out.split("registered").size.let {
			Config.configEntry.appCommandVersion = stored
			Config.configEntry.linkToAppCommandVersionFile = link
			RegistrySetupTask(DiscordHandler.kord).run()
			out.split("registered").size > it
		}
		val link = "http://localhost:${file.address.port}"
		assertFalse(registers("2", link))
		assertTrue(registers("1", link) && Config.configEntry.appCommandVersion == "2")
		assertTrue(registers("0", ""))
		assertFalse(registers("2", ""))
		DiscordHandler.kord.getGuildApplicationCommands(DiscordHandler.guild.id).collect(ApplicationCommandDeleter)
		assertTrue(registers("2", ""))
	}

	@Test
	fun rowsFormatEveryTypeWithZeroTimeAndTotal()
	{
		val time = StatData("Ivy", class_3468.field_15419.method_14956(class_3468.field_15417), 0)
		val row = StatRequestResultRow("Ivy", StatData("Ivy", class_3468.field_15419.method_14956(class_2960("walk_one_cm")), 250000), time)
		row.setRank(1)
		assertEquals(" 1. Ivy               2.50 km          (Infinity%)", row.toString(StatQueryType.DEFAULT, 0))
		assertEquals(" 1. Ivy               180000 km/h      (2.50 km in 0s)", row.toString(StatQueryType.STAT_PER_TIME, 0))
		assertEquals(" 1. Ivy               0s /km           (0s for 2.50 km)", row.toString(StatQueryType.TIME_PER_STAT, 0))
		assertEquals("1d 2h 3m 4s", Util.durationToPrettyString(Util.getTicks(20 * 93784)))
		assertEquals("33.3%", Util.percent(1 / 3.0, 3))
	}
}
