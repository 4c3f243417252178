// Discord stand-in: plays discord.com and gateway.discord.gg for Kord on 127.0.0.1:443; prints what the bot posts.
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
import java.time.Instant
import java.util.*
import java.util.zip.DeflaterOutputStream
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.*

object Discord
{
	private var nextId = 1000L
	private val commands = mutableListOf<JsonObject>()
	// One webhook serves every channel id, while Discord keeps webhooks per channel.
	private var webhook: String? = null
	private val guild get() = Config.configEntry.discordSettings.guildId
	private val names = HashMap<String, String>() // by id: "@user", "#channel" or "@&role"

	private fun id(name: String) = names.entries.find { it.value == name }?.key ?: "${nextId++}".also { names[it] = name }

	private fun user(name: String) = """{"id":"${id("@$name")}","username":"$name","avatar":null}"""

	private fun member(name: String, nick: String? = null) = """{"user":${user(name)},"nick":${JsonPrimitive(nick)},"roles":[],"joined_at":null,"permissions":"0","flags":0}"""

	// "<@name>", "<#name>" and "<@&name>" become mentions
	fun message(author: String, text: String)
	{
		val mentions = mutableListOf<String>()
		val roles = mutableListOf<String>()
		val content = text.replace(Regex("<(@&?|#)(\\w+)>")) {
			val (kind, name) = it.destructured
			val id = id(kind + name)
			if (kind == "@") mentions += user(name)
			if (kind == "@&") roles += "\"$id\""
			"<$kind$id>"
		}
		send(0, """{"id":"${nextId++}","channel_id":"${Config.configEntry.discordSettings.channelId}","guild_id":"$guild","author":${user(author)},"content":${JsonPrimitive(content)},""" +
			""""timestamp":"${Instant.now()}","edited_timestamp":null,"tts":false,"mention_everyone":false,"mentions":$mentions,"mention_roles":$roles,""" +
			""""attachments":[],"embeds":[],"pinned":false,"type":0}""", "MESSAGE_CREATE")
	}

	fun slash(user: String, name: String, value: String)
	{
		val command = commands.first { it.text("name") == name }
		val option = command["options"]!!.jsonArray[0].jsonObject.text("name")
		send(0, """{"id":"${nextId++}","application_id":"${command.text("application_id")}","type":2,"token":"${nextId++}","version":1,"guild_id":"$guild",""" +
			""""member":${member(user)},"data":{"id":"${command.text("id")}","name":"$name","type":1,"options":[{"name":"$option","type":3,"value":${JsonPrimitive(value)}}]}}""", "INTERACTION_CREATE")
	}

	fun nick(user: String, nick: String) = send(0, """{"guild_id":"$guild",${member(user, nick).drop(1)}""", "GUILD_MEMBER_UPDATE")

	private fun JsonObject.text(key: String) = this[key]!!.jsonPrimitive.content

	private suspend fun RoutingCall.reply(json: Any) = respondText("$json", ContentType.Application.Json)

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
				// No route checks the bot token, and an unknown channel id still gets a text
				// channel named general, where Discord answers 401 and 404.
				route("/api/v10") {
					get("gateway/bot") { call.reply("""{"url":"","shards":1,"session_start_limit":{"total":1,"remaining":1,"reset_after":0,"max_concurrency":1}}""") }
					get("channels/{id}") { call.reply("""{"id":"${call.parameters["id"]}","type":0,"guild_id":"$guild","name":"${names[call.parameters["id"]]?.drop(1) ?: "general"}"}""") }
					get("guilds/{id}/roles") {
						// Only roles mentioned so far are listed, without the @everyone role that
						// Discord always includes.
						call.reply(names.filterValues { it.startsWith("@&") }.map { (id, name) ->
							"""{"id":"$id","name":"${name.drop(2)}","color":0,"hoist":false,"position":1,"permissions":"0","managed":false,"mentionable":true,"flags":0}"""
						})
					}
					get("channels/{id}/webhooks") { call.reply(listOfNotNull(webhook)) }
					post("channels/{id}/webhooks") {
						webhook = """{"id":"${nextId++}","type":1,"channel_id":"${call.parameters["id"]}","name":${call.body()["name"]},"avatar":null,""" +
							""""application_id":null,"token":"${nextId++}"}"""
						call.reply(webhook!!)
					}
					post("webhooks/{id}/{token}") {
						val body = call.body()
						println("[discord] ${body.text("username")} (webhook): ${body.text("content")}")
						call.respond(HttpStatusCode.NoContent)
					}
					post("interactions/{id}/{token}/callback") {
						println("[discord] reply: ${call.body()["data"]!!.jsonObject.text("content")}")
						call.respond(HttpStatusCode.NoContent)
					}
					// The app and guild in the path are ignored, and posting an existing name adds
					// a duplicate, where Discord overwrites that command.
					route("applications/{app}/guilds/{guild}/commands") {
						get { call.reply(commands) }
						post {
							val fields = mapOf("id" to "${nextId++}", "application_id" to call.parameters["app"], "guild_id" to "$guild", "version" to "1", "default_member_permissions" to null)
							commands += JsonObject(call.body() + fields.mapValues { JsonPrimitive(it.value) })
							println("[discord] command /${commands.last().text("name")} registered")
							call.reply(commands.last())
						}
						delete("{id}") {
							commands.removeIf { it.text("id") == call.parameters["id"] }
							call.respond(HttpStatusCode.NoContent)
						}
					}
				}
			}
		}.start()
	}

	// the gateway's frames, each a part of one zlib stream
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
			// Identify is accepted with any token or intents; Discord closes with 4004 for a bad
			// token and 4014 for disallowed intents.
			if (payload.text("op") != "2") continue
			println("[discord] the bot logged in")
			names[String(Base64.getDecoder().decode(payload["d"]!!.jsonObject.text("token").substringBefore('.')))] = "@DisKordel"
			// No GUILD_CREATE follows READY, unlike Discord.
			send(0, """{"v":10,"user":${user("DisKordel")},"private_channels":[],"guilds":[{"id":"$guild"}],"session_id":"1","resume_gateway_url":"","_trace":[]}""", "READY")
		}
	}
}
