package com.telnevio.smartv3.model

import com.github.mikephil.charting.data.BarEntry
import com.telnevio.smartv3.db.Sleep

/** One night's sleep: total (deep and light) minutes, when sleep began (s), minutes per state. */
class SleepDayData(val total: Int, val startTime: Long, val status: IntArray)

object SleepDataParse {
    const val DEEP = 1
    const val LIGHT = 2
    const val AWAKE = 3

    /**
     * Works out a night from its records (oldest first), each the state entered at its time and
     * lasting until the next record. The waking before the first sleep is left out. values gets a
     * bar per stretch: x where it starts on a night drawn width wide, y its state.
     */
    fun filterData(sleeps: List<Sleep>, width: Float, values: MutableList<BarEntry>): SleepDayData {
        val night = sleeps.dropWhile { it.mMode != DEEP && it.mMode != LIGHT }
        val status = IntArray(AWAKE + 1)
        if (night.size < 2) return SleepDayData(0, 0, status)
        val start = night.first().mTime
        val span = (night.last().mTime - start).toFloat()
        night.zipWithNext { a, b ->
            if (a.mMode in 0..AWAKE) status[a.mMode] += ((b.mTime - a.mTime) / 60_000).toInt()
            values += BarEntry(width * (a.mTime - start) / span, a.mMode.toFloat())
        }
        return SleepDayData(status[DEEP] + status[LIGHT], start / 1000, status)
    }
}
