// Stand-in for Discord: a Ktor server on 127.0.0.1:443 that plays discord.com and gateway.discord.gg for Kord, with the
// configured guild and channel; it prints what the bot posts.
package discord

import de.drataza.config.Config
import io.ktor.http.*
import io.ktor.network.tls.certificates.*
import io.ktor.server.application.*
import io.ktor.server.engine.*
import io.ktor.server.netty.*
import io.ktor.server.request.*
import io.ktor.server.response.*
import io.ktor.server.routing.*
import io.ktor.server.websocket.*
import io.ktor.websocket.*
import java.io.*
import java.util.*
import java.util.zip.DeflaterOutputStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.*

object Discord
{
	private var nextId = 1000L
	private val commands = mutableListOf<JsonObject>()
	private var webhook: String? = null
	private val guild get() = Config.configEntry.discordSettings.guildId

	private fun JsonObject.text(key: String) = this[key]!!.jsonPrimitive.content

	private fun botId(token: String) = String(Base64.getDecoder().decode(token.removePrefix("Bot ").substringBefore('.')))

	private fun RoutingCall.botId() = botId(request.headers["Authorization"]!!)

	private suspend fun RoutingCall.reply(json: Any, status: HttpStatusCode = HttpStatusCode.OK) = respondText("$json", ContentType.Application.Json, status)

	private suspend fun RoutingCall.body() = Json.parseToJsonElement(receiveText()).jsonObject

	fun start()
	{
		val keyStore = buildKeyStore { certificate("discord") { password = "discord"; domains = listOf("discord.com", "gateway.discord.gg") } }
		keyStore.saveToFile(File(System.getProperty("javax.net.ssl.trustStore")), "discord")
		embeddedServer(Netty, configure = {
			sslConnector(keyStore, "discord", { "discord".toCharArray() }, { "discord".toCharArray() }) { host = "127.0.0.1"; port = 443 }
			enableHttp2 = false
		}) {
			install(WebSockets)
			routing {
				webSocket("/") { gateway(this) }
				route("/api/v10") {
					get("gateway/bot") { call.reply("""{"url":"","shards":1,"session_start_limit":{"total":1,"remaining":1,"reset_after":0,"max_concurrency":1}}""") }
					get("channels/{id}") { call.reply("""{"id":"${call.parameters["id"]}","type":0,"guild_id":"$guild","name":"general"}""") }
					get("channels/{id}/webhooks") { call.reply(listOfNotNull(webhook)) }
					post("channels/{id}/webhooks") {
						webhook = """{"id":"${nextId++}","type":1,"channel_id":"${call.parameters["id"]}","name":${call.body()["name"]},"avatar":null,""" +
							""""application_id":"${call.botId()}","token":"${UUID.randomUUID()}"}"""
						call.reply(webhook!!)
					}
					post("webhooks/{id}/{token}") {
						val body = call.body()
						println("[discord] ${body.text("username")} (webhook): ${body.text("content")}")
						call.respond(HttpStatusCode.NoContent)
					}
					route("applications/{app}/guilds/{guild}/commands") {
						get { call.reply(commands) }
						post {
							val fields = mapOf("id" to "${nextId++}", "application_id" to call.botId(), "guild_id" to "$guild", "version" to "1", "default_member_permissions" to null)
							commands += JsonObject(call.body() + fields.mapValues { JsonPrimitive(it.value) })
							println("[discord] command /${commands.last().text("name")} registered")
							call.reply(commands.last(), HttpStatusCode.Created)
						}
						delete("{id}") {
							commands.removeIf { it.text("id") == call.parameters["id"] }
							println("[discord] command ${call.parameters["id"]} deleted")
							call.respond(HttpStatusCode.NoContent)
						}
					}
				}
			}
		}.start()
	}

	// what the gateway sends, in order: every frame is a part of one zlib stream, as Discord sends them
	private val events = Channel<String>(Channel.UNLIMITED)

	private fun send(op: Int, data: String?, type: String? = null) = events.trySend("""{"op":$op,"t":${JsonPrimitive(type)},"d":$data}""")

	private suspend fun gateway(socket: WebSocketServerSession)
	{
		val bytes = ByteArrayOutputStream()
		val zlib = DeflaterOutputStream(bytes, true)
		socket.launch {
			for (event in events)
			{
				zlib.write(event.toByteArray())
				zlib.flush()
				socket.send(bytes.toByteArray())
				bytes.reset()
			}
		}
		send(10, """{"heartbeat_interval":45000}""")
		for (frame in socket.incoming)
		{
			val payload = Json.parseToJsonElement((frame as Frame.Text).readText()).jsonObject
			if (payload.text("op") == "1") send(11, null)
			if (payload.text("op") != "2") continue
			println("[discord] the bot logged in")
			val bot = """{"id":"${botId(payload["d"]!!.jsonObject.text("token"))}","username":"DisKordel","avatar":null,"bot":true}"""
			send(0, """{"v":10,"user":$bot,"private_channels":[],"guilds":[{"id":"$guild"}],"session_id":"1","resume_gateway_url":"","_trace":[]}""", "READY")
		}
	}
}
