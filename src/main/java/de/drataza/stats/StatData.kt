package de.drataza.stats

import net.minecraft.class_3445

data class StatData(val playerName: String, val stat: class_3445<*>, val value: Int)

enum class StatQueryType { DEFAULT, COMPARE, STAT_PER_TIME, TIME_PER_STAT }

object StatUtil
{
	// per hour of play time (72000 ticks); a zero is taken as 1, as the rows do
	fun getRelStat(value: Int, playtime: Int): Double = value * 72000.0 / maxOf(1, playtime)

	// 36000 ticks and 10 jumps give 0.05 hours a jump; zero jumps count as 1.
	fun getInverseRelStat(value: Int, playtime: Int): Double = playtime / 72000.0 / maxOf(1, value)
}
