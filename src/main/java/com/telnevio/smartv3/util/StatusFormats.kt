package com.telnevio.smartv3.util

import com.telnevio.smartv3.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.pow

/** The length of a range that getTimeRange gives. */
enum class TimePeriod { DAY }

/** A time within its day, e.g. "08:30". */
fun timeDateFormat() = SimpleDateFormat("HH:mm", Locale.getDefault())

/** A date, month first, e.g. "05/14/2024". */
fun mdyFormat() = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())

/** The period holding time, in ms: [start, end), end being the next period's start. */
fun getTimeRange(time: Long = System.currentTimeMillis(), period: TimePeriod = TimePeriod.DAY): LongArray {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    val start = calendar.timeInMillis
    when (period) {
        TimePeriod.DAY -> calendar.add(Calendar.DAY_OF_MONTH, 1)
    }
    return longArrayOf(start, calendar.timeInMillis)
}

/** The temperature unit of the user's unit setting: 1 Fahrenheit for imperial (1), else 0 Celsius. */
fun getTempUnit(unit: Int) = if (unit == 1) 1 else 0

/** A temperature in Celsius, in Fahrenheit if asked, to one decimal. */
fun getTempValue(celsius: Float, fahrenheit: Boolean) = centigradeFilter(if (fahrenheit) celsius * 9 / 5 + 32 else celsius)

/** A value rounded to one decimal: 154.32358 gives 154.3. */
fun centigradeFilter(value: Float) = Math.round(value * 10) / 10f

/** The body mass index of a weight (kg) at a height (cm), to one decimal; "--" without a height. */
fun bmiToText(kg: Float, heightCm: Int) =
    if (heightCm <= 0) "--" else String.format("%.1f", kg / (heightCm / 100f).pow(2))

/** The weight unit of the user's unit setting: pounds for imperial (1), else kilograms. */
fun getWeightUnit(unit: Int) = if (unit == 1) R.string.lbs else R.string.kg
