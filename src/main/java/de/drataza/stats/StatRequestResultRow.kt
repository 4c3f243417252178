/*
 * Formats one player's stat-query result as a fixed-width text line. The row holds a stat and a
 * playtime value, and its rank is assigned after creation through setRank. toString picks one of
 * four layouts by query type, and totalStat feeds only the percentage share shown by DEFAULT and
 * COMPARE.
 */
package de.drataza.stats

import de.drataza.Util
import net.minecraft.class_3446
import kotlin.math.max
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class StatRequestResultRow(
    val playerName: String,
    val stat: StatData,
    val playtime: StatData
) {
    /**
     * Stays null until setRank is called, and toString would then print the rank as "null", so set
     * ranks before formatting.
     */
    var rank: Int? = null
        private set

    fun setRank(rank: Int) {
        this.rank = rank
    }

    /**
     * The left part is padded to 38 characters so the bracketed details line up across rows, and
     * trimEnd removes trailing padding.
     */
    fun toString(queryType: StatQueryType, totalStat: Int): String {
        return when (queryType) {
            // The share is the stat value over totalStat, so 30 of 120 passes 0.25 to
            // Util.percent.
            StatQueryType.DEFAULT,
            StatQueryType.COMPARE -> {
                (rank.toString().padStart(2) + ". " +
                        stat.playerName.padEnd(17) + " " +
                        stat.stat.method_14953(stat.value)).padEnd(38) + " (" +
                        Util.percent(1.0 * stat.value / totalStat, 3) + ")"
            }
            StatQueryType.STAT_PER_TIME -> {
                val relStat = StatUtil.getRelStat(stat.value, playtime.value)
                (rank.toString().padStart(2) + ". " +
                        stat.playerName.padEnd(17) + " " +
                        when (stat.stat.field_15319) {
                            // 72000 ticks per hour, times 100 for percent
                            class_3446.field_16979 -> Util.trimDecimals(relStat / 720.0, 2) + "%"
                            // A relStat of 250000 prints as 2.5 km/h.
                            class_3446.field_16977 -> Util.trimDecimals(relStat / 100000.0, 3) + " km/h"
                            else -> Util.trimDecimals(relStat, 3) + "/h"
                        }).padEnd(38) + " (" +
                        stat.stat.method_14953(stat.value) + " in " +
                        Util.durationToPrettyString(Util.getTicks(playtime.value)) + ")"
            }
            StatQueryType.TIME_PER_STAT -> {
                val inverseRelStat = StatUtil.getInverseRelStat(stat.value, playtime.value)
                (rank.toString().padStart(2) + ". " +
                        stat.playerName.padEnd(17) + " " +
                        when (stat.stat.field_15319) {
                            // The max with 1.0 avoids dividing by a zero stat, so playtime 50 and
                            // stat 200 give 25%.
                            class_3446.field_16979 -> Util.trimDecimals(100.0 * playtime.value / max(1.0, stat.value.toDouble()), 2) + "%"
                            // This scales by 100000, the reverse of the division in the km/h case
                            // of STAT_PER_TIME.
                            class_3446.field_16977 -> Util.durationToPrettyString((inverseRelStat * 100000).toDuration(DurationUnit.HOURS)) + " /km"
                            else -> Util.durationToPrettyString(inverseRelStat.toDuration(DurationUnit.HOURS))
                        }).padEnd(38) + " (" +
                        Util.durationToPrettyString(Util.getTicks(playtime.value)) + " for " +
                        stat.stat.method_14953(stat.value) + ")"
            }
        }.trimEnd()
    }
}
