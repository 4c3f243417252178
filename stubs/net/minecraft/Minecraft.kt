// Minecraft stand-in, under the intermediary names.
package net.minecraft

import java.util.function.Supplier

class class_2561(private val text: String)
{
	fun getString() = text
	companion object { fun method_43470(text: String) = class_2561(text) }
}

data class class_2960(val path: String) { companion object { fun method_60656(path: String) = class_2960(path) } }

class class_3446(val format: (Int) -> String)
{
	companion object
	{
		val field_16975 = class_3446 { "%,d".format(it) }
		val field_16977 = class_3446 { "%.2f km".format(it / 1e5) }
		val field_16979 = class_3446 { "%.2f h".format(it / 72e3) }
	}
}

class class_3445<T>(val field_15319: class_3446) { fun method_14953(value: Int) = field_15319.format(value) }

class class_3448<T>
{
	val stats = HashMap<T, class_3445<T>>()
	fun method_14958(key: T) = key in stats
	fun method_14956(key: T) = stats.getOrPut(key) { class_3445(class_3446.field_16975) }
}

object class_3468
{
	val field_15419 = class_3448<class_2960>()
	val field_15417 = custom("play_time", class_3446.field_16979)
	init { custom("jump", class_3446.field_16975); custom("walk_one_cm", class_3446.field_16977) }
	private fun custom(path: String, formatter: class_3446) = class_2960(path).also { field_15419.stats[it] = class_3445(formatter) }
}

class class_3442
{
	val values = HashMap<class_3445<*>, Int>()
	fun method_15025(stat: class_3445<*>) = values[stat] ?: 0
}

class class_3222(private val name: String)
{
	private val stats = class_3442()
	fun method_5477() = class_2561(name)
	fun method_14248() = stats
}

class class_3324
{
	private val players = mutableListOf<class_3222>()
	fun method_14571() = players
	// Prints the text, where the server sends it to its players.
	fun method_43514(message: class_2561, overlay: Boolean) = println(message.getString())
}

class class_2168 { fun method_9226(feedback: Supplier<class_2561>, broadcastToOps: Boolean) = println(feedback.get().getString()) }

class class_7471(private val content: String) { fun method_46291() = content }

class class_2556 { class class_7602 }
