/*
 * Tests the status tab fragment SportRecordsFragment against rows inserted straight into the app
 * database and a watch bound through the WatchGatt shadow. The top-level helpers host a fragment
 * in a bare activity, flatten a view tree, drain the main looper and bind a watch whose product
 * entry carries the given JSON flags; the other tab tests reuse them. Before each test the
 * database is opened, a watch with six status functions is bound, a user is stored and the syncing
 * flag is cleared. The tests then check the rendered rows, the sleep-quality frame sent to the
 * watch, refreshes on events, and the screen each tap starts.
 */
package com.telnevio.smartv3.ui.status

import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.angcyo.dsladapter.DslAdapterItem
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.db.MyDb
import com.telnevio.smartv3.model.AppUser
import com.telnevio.smartv3.model.SportRecordData
import com.telnevio.smartv3.ui.sport.SportDetailActivity
import com.telnevio.smartv3.ui.sport.SportDetailV2Activity
import com.telnevio.smartv3.ui.status.fragment.SportRecordClickHandler
import com.telnevio.smartv3.ui.status.fragment.SportRecordsFragment
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.bmiToText
import com.telnevio.smartv3.util.getTimeRange
import com.telnevio.smartv3.util.mdyFormat
import com.telnevio.smartv3.util.postEvent
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.watch.WatchGatt
import java.nio.ByteBuffer
import java.util.Calendar
import java.util.Date

/** Hosts a tab's fragment as MainActivity does. */
fun host(fragment: Fragment): FragmentActivity {
    val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    // A plain frame with id R.id.rv serves as the fragment's container, so the fragment's views
    // are reached through the window's decor view.
    activity.setContentView(FrameLayout(activity).apply { id = R.id.rv })
    activity.supportFragmentManager.beginTransaction().add(R.id.rv, fragment).commit()
    return activity
}

/**
 * Returns the view and every descendant in depth-first pre-order, so the first match is the
 * earliest in layout order.
 */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: listOf())

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Binds the watch stand-in, which supports what flags give. */
fun bindWatch(flags: String) {
    Utils.init(RuntimeEnvironment.getApplication())
    ProductManager.putDeviceList(JsonParser.parseString("""[{"bleName": "R3 Watch", $flags}]""").asJsonArray)
    // The shadow is reset and the cache cleared before connecting, so state left by an earlier
    // test cannot leak into this binding.
    WatchGatt.reset()
    BleConnector.init(RuntimeEnvironment.getApplication())
    BleCache.clear()
    BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
    idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class StatusTabTest {
    private val h = 3_600_000L
    /**
     * Midnight at the start of today, as the last test shows getTimeRange returns midnight and the
     * next midnight.
     */
    private val day = getTimeRange()[0]

    /**
     * Binds one ? per value in order, so the values must follow the table's column order.
     */
    private fun insert(table: String, vararg values: Any) =
        MyDb.mDatabase.writableDatabase.execSQL("INSERT INTO $table VALUES (${values.joinToString { "?" }})", values)

    /**
     * Each status row becomes its visible texts joined by spaces and trimmed; hidden views are
     * left out.
     */
    private fun rows(root: View) = root.all().filter { it.id == R.id.llStatusItemView }.map { row ->
        listOf(R.id.ivStatusItemName, R.id.ivStatusItemTime, R.id.ivStatusItemValue, R.id.ivStatusItemValueSecondary, R.id.ivStatusItemUnit)
            .map { row.findViewById<TextView>(it) }.filter { it.visibility == View.VISIBLE }.joinToString(" ") { it.text }.trim()
    }

    private fun mdy(time: Long) = mdyFormat().format(Date(time))

    @Before
    fun setUp() {
        MyDb.init(RuntimeEnvironment.getApplication())
        bindWatch(""""statusFunctions": "heart_rate,blood_pressure,sleep,temperature,weight,blood_glucose", "supportSleepQuality": true""")
        // With 175 as the height in cm, the 70 kg weight gives 70 / 1.75² ≈ 22.9 for the BMI;
        // switching the first argument from 0 to 1 later gives imperial units.
        MyPreference.user.put(AppUser::class.java.name, Gson().toJson(AppUser(0, 175)))
        // Status.mSyncing is shared, and a true value blocks the step bar's click, so each test
        // starts with it false.
        Status.mSyncing = false
    }

    @After
    fun tearDown() = BleConnector.closeConnection(true)

    @Test
    fun statusCardShowsTodaysLatestPerFunctionRefreshesAndSendsSleepQuality() {
        // A reading one millisecond before midnight belongs to yesterday and must not show; of
        // today's readings, 72 at 09:00 is expected.
        insert("heart_rate", day - 1, 99)
        insert("heart_rate", day + 8 * h, 60)
        insert("heart_rate", day + 9 * h, 72)
        // the sleep day runs from yesterday noon to today noon
        listOf(-1 to 2, 1 to 1, 3 to 2, 7 to 3, 13 to 2).forEach { (hour, mode) -> insert("sleep", day + hour * h, mode) }
        insert("temperature", day - 48 * h, 365)
        insert("weight", day - 48 * h, 70f)
        insert("blood_glucose", day + 8 * h, 50)
        insert("blood_glucose", day + 9 * h, 56)
        val activity = host(SportRecordsFragment())
        val root = activity.window.decorView
        // The sleep row is dated yesterday (day - h) and totals 8 h; the 13:00 sample lies past
        // noon and is not counted. Glucose 56 shows as 5.6 and temperature 365 as 36.5.
        assertEquals(listOf("Heart rate 09:00 72 bpm", "Blood pressure -- -- mmHg", "Sleep ${mdy(day - h)} 8 h 0 min",
            "Temperature ${mdy(day - 48 * h)} 36.5 °C", "Weight ${mdy(day - 48 * h)} 70.0 BMI: 22.9 kg",
            "Blood glucose 09:00 5.6 mmol/L"), rows(root))
        // light 23:00-01:00 and 03:00-07:00, deep 01:00-03:00
        val frame = WatchGatt.received.last { it[1].toInt() == BleKey.SLEEP_QUALITY.ordinal }
        // Three big-endian 16-bit values start at byte 5 of the frame.
        val quality = ByteBuffer.wrap(frame, 5, 6)
        // That is 120 + 240 = 360 light minutes, 120 deep minutes, and 480 minutes in all.
        assertEquals(listOf(360, 120, 480), List(3) { quality.short.toInt() })

        insert("heart_rate", day + 10 * h, 80)
        postEvent("heart_rate_change")
        assertEquals("Heart rate 10:00 80 bpm", rows(root)[0])
        MyPreference.user.put(AppUser::class.java.name, Gson().toJson(AppUser(1, 175)))
        // After UNIT_CHANGE, 36.5 °C shows as 36.5 × 9 / 5 + 32 = 97.7 °F and 70 kg as about 154.3
        // lbs, while the BMI stays 22.9.
        postEvent("UNIT_CHANGE")
        assertEquals(listOf("Temperature ${mdy(day - 48 * h)} 97.7 °F", "Weight ${mdy(day - 48 * h)} 154.3 BMI: 22.9 lbs"), rows(root).subList(3, 5))

        root.all().first { it.id == R.id.llStatusItemView }.performClick()
        assertEquals(HeartRateActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun stepBarAndLatestSportRecordOpenTheirScreens() {
        insert("activity", day + 8 * h, 3000)
        insert("activity", day + 9 * h, 4200)
        // The step goal comes from the BLE cache; with 4200 as the latest step row, the bar
        // describes itself as "4200 / 8000".
        BleCache.putInt(BleKey.STEP_GOAL, 8000)
        insert("sport_record", day - 48 * h, 1, 3, 600, 1000, 50)
        insert("sport_record", day + 7 * h, 2, 7, 1800, 5000, 300)
        val activity = host(SportRecordsFragment())
        val root = activity.window.decorView
        val bar = root.findViewById<View>(R.id.stepPB)
        assertEquals("4200 / 8000", bar.contentDescription)
        Status.mSyncing = true
        bar.performClick()
        assertNull(shadowOf(activity).nextStartedActivity)
        Status.mSyncing = false
        bar.performClick()
        assertEquals(StepActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The latest sport record, today at 07:00, fills the card: 1800 s as 00:30:00, 5000 as
        // 5.00 km and 300 kcal; take(1) + drop(2) skips the second non-empty text.
        val card = root.findViewById<View>(R.id.tvSportTitle).parent as View
        assertEquals(listOf("Workout", "00:30:00\nDuration", "5.00 km\nDistance", "300 kcal\nCalories"),
            card.all().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }.let { it.take(1) + it.drop(2) })
        card.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        // The 7 inserted with the latest record comes back as the mArg1 extra of the opened
        // screen.
        assertEquals(SportDetailActivity::class.java.name to 7, opened.component!!.className to opened.getIntExtra("mArg1", 0))
    }

    @Test
    fun aRecordOfTheAppOrOfNoKnownSourceOpensTheRecordScreen() {
        val fragment = SportRecordsFragment()
        val activity = host(fragment)
        // Source 1 opens SportDetailV2Activity and source 0 opens SportRecordsDetailActivity; each
        // gets the record itself as the mArg2 parcelable, so workout id 3 survives.
        for ((source, screen) in listOf(1 to SportDetailV2Activity::class.java, 0 to SportRecordsDetailActivity::class.java)) {
            SportRecordClickHandler(SportRecordData(day, source, 3), fragment, DslAdapterItem()).invoke(View(activity))
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, opened.component!!.className)
            assertEquals(3, opened.getParcelableExtra<Parcelable>("mArg2").let { (it as SportRecordData).mWorkoutId })
        }
    }

    @Test
    fun theDayRangeRunsFromMidnightToMidnightAndBmiNeedsAHeight() {
        // Calendar months count from zero, so 4 is May; the seconds keep their current value,
        // which does not move the day range.
        val time = Calendar.getInstance().apply { set(2024, 4, 14, 15, 30) }.timeInMillis
        val midnight = { d: Int -> Calendar.getInstance().apply { set(2024, 4, d, 0, 0, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis }
        assertEquals(listOf(midnight(14), midnight(15)), getTimeRange(time).toList())
        assertEquals("--", bmiToText(70f, 0))
    }
}
