/*
 * Registers /stats and replies with the server's players ranked by one statistic. Each nested
 * argument node executes the same Command, so query reads the optional arguments defensively, then
 * builds one row per player holding the stat and the play time, orders the rows by the query type
 * and numbers them.
 */
package de.drataza.commands

import com.mojang.brigadier.Command
import com.mojang.brigadier.CommandDispatcher
import com.mojang.brigadier.arguments.StringArgumentType.getString
import com.mojang.brigadier.arguments.StringArgumentType.greedyString
import com.mojang.brigadier.arguments.StringArgumentType.word
import com.mojang.brigadier.builder.LiteralArgumentBuilder
import com.mojang.brigadier.builder.RequiredArgumentBuilder
import com.mojang.brigadier.context.CommandContext

import de.drataza.MinecraftHandler
import de.drataza.stats.*

import net.minecraft.*

// stats <stat> [<type> [<players>]]
object StatsCommand : MinecraftCommand
{
	override fun registerWithMinecraft(dispatcher: CommandDispatcher<class_2168>)
	{
		val run = Command<class_2168> { context -> 1.also { context.source.method_9226({ class_2561.method_43470(query(context)) }, false) } }
		dispatcher.register(LiteralArgumentBuilder.literal<class_2168>("stats").then(RequiredArgumentBuilder.argument<class_2168, String>("stat", word()).executes(run)
			.then(RequiredArgumentBuilder.argument<class_2168, String>("type", word()).executes(run)
				.then(RequiredArgumentBuilder.argument<class_2168, String>("players", greedyString()).executes(run)))))
	}

	// one ranked row a player, or a one-line error
	private fun query(context: CommandContext<*>): String
	{
		// An argument that wasn't typed makes getString throw; runCatching turns that into null.
		fun argument(name: String) = runCatching { getString(context, name) }.getOrNull()
		// Case is ignored and a missing type means DEFAULT, so stat_per_time matches
		// STAT_PER_TIME.
		val type = StatQueryType.entries.find { it.name.equals(argument("type") ?: "DEFAULT", true) } ?: return "Unknown type: ${argument("type")}"
		val id = class_2960.method_60656(getString(context, "stat"))
		if (!class_3468.field_15419.method_14958(id)) return "Unknown stat: ${id.path}"
		val stat = class_3468.field_15419.method_14956(id)
		val playTime = class_3468.field_15419.method_14956(class_3468.field_15417)
		// Without a players argument this is one empty string, so COMPARE then keeps no rows and
		// the reply is empty.
		val players = argument("players").orEmpty().split(' ')
		val rows = MinecraftHandler.server.method_3760().method_14571()
			.filter { type != StatQueryType.COMPARE || it.method_5477().getString() in players }
			.map {
				val name = it.method_5477().getString()
				StatRequestResultRow(name, StatData(name, stat, it.method_14248().method_15025(stat)), StatData(name, playTime, it.method_14248().method_15025(playTime)))
			}
		val sorted = when (type)
		{
			// Highest rate first: 10 jumps in 36000 ticks give 10 * 72000 / 36000 = 20 per hour.
			StatQueryType.STAT_PER_TIME -> rows.sortedByDescending { StatUtil.getRelStat(it.stat.value, it.playtime.value) }
			StatQueryType.TIME_PER_STAT -> rows.sortedBy { StatUtil.getInverseRelStat(it.stat.value, it.playtime.value) }
			else -> rows.sortedByDescending { it.stat.value }
		}
		// The total covers only the filtered rows: Cid 30 and Dee 10 give 40, while COMPARE with
		// Dee alone gives 10.
		val total = rows.sumOf { it.stat.value }
		// Ranks follow the sorted order starting at 1 and are set on each row before its toString
		// is called.
		return sorted.mapIndexed { index, row -> row.setRank(index + 1); row.toString(type, total) }.joinToString("\n")
	}
}
