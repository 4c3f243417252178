/*
 * Formatting helpers for percentages, decimals and game durations.
 */
package de.drataza

import java.text.DecimalFormat

import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

object Util
{
	// %g counts significant digits, so percent(0.75, 3) gives 75.0%.
	fun percent(fraction: Double, digits: Int): String = "%.${digits}g".format(fraction * 100) + "%"

	// Drops trailing zeros and uses the default locale's separator: trimDecimals(2.50, 2) gives
	// 2.5.
	fun trimDecimals(value: Double, decimals: Int): String = DecimalFormat("0." + "#".repeat(decimals)).format(value)

	// Minecraft runs at 20 ticks a second.
	fun getTicks(ticks: Int): Duration = (ticks * 50L).milliseconds

	// Zero parts are left out and fractions of a second dropped: 90 minutes gives 1h 30m, and zero
	// gives 0s.
	fun durationToPrettyString(duration: Duration): String = duration.toComponents { days, hours, minutes, seconds, _ ->
		listOf(days to "d", hours.toLong() to "h", minutes.toLong() to "m", seconds.toLong() to "s")
			.filter { it.first != 0L }
			.joinToString(" ") { "${it.first}${it.second}" }
			.ifEmpty { "0s" }
	}
}
