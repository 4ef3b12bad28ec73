package com.telnevio.smartv3.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's database of what the watch recorded; init it once with the app's context. */
object MyDb {
    lateinit var mDatabase: MyDatabase

    fun init(context: Context) {
        mDatabase = MyDatabase(context.applicationContext)
    }
}

/** One table a record kind, each row with its time (mTime, ms) first. */
class MyDatabase(context: Context) : SQLiteOpenHelper(context, "smartv3.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        listOf(
            "activity (mTime INTEGER, mStep INTEGER)",
            "heart_rate (mTime INTEGER, mBpm INTEGER)",
            "hrv (mTime INTEGER, mValue INTEGER)",
            "blood_pressure (mTime INTEGER, mSystolic INTEGER, mDiastolic INTEGER)",
            "blood_oxygen (mTime INTEGER, mValue INTEGER)",
            "pressure (mTime INTEGER, mValue INTEGER)",
            "sleep (mTime INTEGER, mMode INTEGER)",
            "temperature (mTime INTEGER, mTemperature INTEGER)",
            "weight (mTime INTEGER, mWeight REAL)",
            "blood_glucose (mTime INTEGER, mValue INTEGER)",
            "sport_record (mTime INTEGER, mSource INTEGER, mWorkoutId INTEGER, mDuration INTEGER, mDistance INTEGER, mCalorie INTEGER)"
        ).forEach { db.execSQL("CREATE TABLE $it") }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun activityDao() = ActivityDao(this)
    fun heartRateDao() = HeartRateDao(this)
    fun hrvDao() = HrvDao(this)
    fun bloodPressureDao() = BloodPressureDao(this)
    fun bloodOxygenDao() = BloodOxygenDao(this)
    fun pressureDao() = PressureDao(this)
    fun sleepDao() = SleepDao(this)
    fun temperatureDao() = TemperatureDao(this)
    fun weightDao() = WeightDao(this)
    fun bloodGlucoseDao() = BloodGlucoseDao(this)
    fun sportRecordDao() = SportRecordDao(this)

    /** The rows of a query, each read by read. */
    internal fun <T> query(sql: String, args: Array<Long>, read: Cursor.() -> T): List<T> =
        readableDatabase.rawQuery(sql, args.map { it.toString() }.toTypedArray()).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.read() else null }.toList()
        }

    /** The rows of table from start (inclusive) to end (exclusive), by time: "DESC" newest first. */
    internal fun <T> between(table: String, start: Long, end: Long, order: String = "", read: Cursor.() -> T) =
        query("SELECT * FROM $table WHERE mTime >= ? AND mTime < ? ORDER BY mTime $order", arrayOf(start, end), read)

    /** Every row of table, by time: "DESC" newest first. */
    internal fun <T> all(table: String, order: String = "", read: Cursor.() -> T) =
        query("SELECT * FROM $table ORDER BY mTime $order", arrayOf(), read)
}
