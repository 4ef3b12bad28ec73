package com.telnevio.smartv3.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.telnevio.smartv3.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ControlsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val accent = Color.parseColor("#FF834C")

    private fun render(view: View, width: Int, height: Int): Bitmap {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, width, height)
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    @Test
    fun arcProgressBarAnimatesToItsShareAndFillsItWithTheGradient() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.arc_background_color, "@color/view_page_secondary_bg")
            .addAttribute(R.attr.arc_start_color, "@color/colorAccent")
            .addAttribute(R.attr.arc_end_color, "@color/text_color")
            .build()
        val bar = ArcProgressBar(context, attrs)
        bar.setProgress(30, 60)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

        val bitmap = render(bar, 200, 20)
        // the fill runs from x 1 to (200 - 1) * 0.5, from the start colour to the end colour
        assertTrue(Color.red(bitmap.getPixel(3, 10)) > 230)
        assertTrue(Color.red(bitmap.getPixel(96, 10)) < 80)
        assertEquals(Color.parseColor("#F5F5F5"), bitmap.getPixel(150, 10))
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 10)))
    }

    /** a yellow bar on a black track: x past the fill's last pixel on the middle row, and past the white label's */
    private fun ends(bar: PaceProgressBarV2): Pair<Int, Int?> {
        val bitmap = render(bar, 1000, 40)
        val fill = (0 until 1000).last { Color.red(bitmap.getPixel(it, 20)) > 128 && Color.blue(bitmap.getPixel(it, 20)) < 128 }
        val label = (0 until 1000).lastOrNull { x -> (24 until 38).any { Color.blue(bitmap.getPixel(x, it)) > 200 } }
        return fill + 1 to label?.plus(1)
    }

    private fun paceBar() = PaceProgressBarV2(context, Robolectric.buildAttributeSet().addAttribute(R.attr.pace_bg_color, "#000000").build())

    @Test
    fun paceProgressBarDrawsItsFillAndLabel() {
        val bar = paceBar()
        bar.setPB(0.5f, "88")
        val (fill, label) = ends(bar)

        assertEquals(500, fill)
        // the label ends at the end cap's centre
        assertEquals(480.0, label!!.toDouble(), 2.0)
    }

    @Test
    fun paceProgressBarClampsItsValue() {
        val bar = paceBar()
        // below 0 -> 0, under 0.25 -> 0.25, above 1 -> 1, above 0.9 -> 0.9 + pb / 10
        for ((pb, value) in listOf(-1f to 0f, 0.1f to 0.25f, 0.95f to 0.995f, 2f to 1f)) {
            bar.setPB(pb, "x")
            val (fill, label) = ends(bar)
            val end = 1000 * value
            // the left cap always shows; at 0 the label ends left of the view
            assertEquals("pb $pb", maxOf(end, 40f), fill.toFloat(), 1f)
            if (value == 0f) assertNull(label) else assertEquals("pb $pb", end - 20, label!!.toFloat(), 2f)
        }
    }

    private class Heard : CalendarView.OnDateSelectedListener {
        val events = mutableListOf<String>()
        override fun onDateSelected(cal: Calendar, year: Int, month: Int, date: Int) { events += "selected $year-$month-$date" }
        override fun onInteractivePrompts(msg: String) { events += "prompt $msg" }
        override fun onMonthChange(cal: Calendar, year: Int, month: Int, date: Int) { events += "month $year-$month-$date" }
    }

    /** May 2024 (starts on a Wednesday, 6 rows with the title row), days up to May 20 selectable */
    private fun may2024(heard: Heard): CalendarView {
        val calendar = CalendarView(context)
        calendar.setMax(2024, Calendar.MAY, 20)
        calendar.setOnDateSelectedListener(heard)
        calendar.setDate(2024, Calendar.MAY, 15)
        return calendar
    }

    private fun tap(calendar: CalendarView, x: Float, y: Float) {
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun calendarViewLaysOutTheMonthAndSelectsADay() {
        val heard = Heard()
        val calendar = may2024(heard)
        val bitmap = render(calendar, 700, 700)
        val row = calendar.layoutParams.height / 6

        // the chosen day (15: column Wednesday, 3rd week) is ringed in the accent colour
        val ring = (0 until 700).flatMap { x -> (0 until 700).map { y -> Triple(x, y, bitmap.getPixel(x, y)) } }
            .filter { Color.red(it.third) - Color.blue(it.third) > 60 }
        assertTrue(ring.isNotEmpty())
        assertTrue(ring.all { it.first in 200 until 300 && it.second in 3 * row until 4 * row })

        tap(calendar, 450f, 2.5f * row) // Friday of the 2nd week
        assertEquals(listOf("month 2024-4-15", "selected 2024-4-10", "month 2024-4-10"), heard.events)
    }

    @Test
    fun calendarViewRefusesDatesPastItsMax() {
        val heard = Heard()
        val calendar = may2024(heard)
        render(calendar, 700, 700)
        val row = calendar.layoutParams.height / 6
        heard.events.clear()

        tap(calendar, 550f, 4.5f * row) // Saturday 25th, past the 20th
        calendar.setDate(2024, Calendar.JUNE, 1)
        calendar.setDate(2025, Calendar.JANUARY, 1)
        calendar.toNextMonth()
        calendar.setDate(2024, Calendar.MAY, 25) // later days of the max month stay reachable
        assertEquals(listOf("prompt No more", "prompt No more", "prompt No more", "month 2024-4-25"), heard.events)
    }

    @Test
    fun circleProgressDrawableDrawsTheRingAndPercentage() {
        val bitmap = CircleProgressDrawable.getProgressDrawable(0.256f, 100, 100).toBitmap()

        // a quarter turn clockwise from the top in the foreground colour, the rest of the ring grey
        assertEquals(accent, bitmap.getPixel(83, 17))
        assertEquals(Color.parseColor("#888888"), bitmap.getPixel(50, 96))
        assertEquals(Color.parseColor("#888888"), bitmap.getPixel(17, 83))
        // "25%" (0.256 truncated) in the middle, as the same paint draws it
        val expected = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { isAntiAlias = true; isDither = true; textAlign = Paint.Align.CENTER; textSize = 14f; color = Color.parseColor("#888888") }
        Canvas(expected).drawText("25%", 50f, 57f, paint)
        val middle = (25 until 75).flatMap { x -> (40 until 60).map { y -> x to y } }
        assertTrue(middle.count { (x, y) -> Color.alpha(expected.getPixel(x, y)) > 200 } > 20)
        assertTrue(middle.all { (x, y) -> bitmap.getPixel(x, y) == expected.getPixel(x, y) })
    }
}
