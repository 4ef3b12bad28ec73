/*
 * Holds plain record classes for each health measure, and one reader per table that wraps
 * MyDatabase's between, all and query helpers. Each reader's lambda builds a record from a row by
 * column position: column 0 is the time, then the readings. The table's column order must
 * therefore match these constructors. A reordered column would be read into the wrong field
 * without any error.
 */
package com.telnevio.smartv3.db

import com.telnevio.smartv3.model.SportRecordData

/** The day's steps so far, as the watch last counted them. */
class Activity(var mTime: Long = 0, var mStep: Int = 0)
/**
 * One sample per row: mTime from column 0 and the reading from column 1.
 */
class HeartRate(var mTime: Long, var mBpm: Int)
class Hrv(var mTime: Long, var mValue: Int)
/**
 * Systolic comes from column 1 and diastolic from column 2; swapped table columns would swap the
 * two values.
 */
class BloodPressure(var mTime: Long, var mSystolic: Int, var mDiastolic: Int)
class BloodOxygen(var mTime: Long, var mValue: Int)
class Pressure(var mTime: Long, var mValue: Int)

/** The sleep state (SleepDataParse's DEEP, LIGHT, AWAKE) the wearer entered at mTime. */
class Sleep(var mTime: Long, var mMode: Int)

/** mTemperature in tenths of a degree Celsius. */
class Temperature(var mTime: Long, var mTemperature: Int)

/** mWeight in kilograms. */
class Weight(var mTime: Long, var mWeight: Float)

/** mValue in tenths of a mmol/L. */
class BloodGlucose(var mTime: Long, var mValue: Int)

class ActivityDao(private val db: MyDatabase) {
    /**
     * Each reader below has this shape: the table name, the start and end of the range, and the
     * row mapper.
     */
    fun getActivities(start: Long, end: Long) = db.between("activity", start, end) { Activity(getLong(0), getInt(1)) }
}

class HeartRateDao(private val db: MyDatabase) {
    fun getHeartRates(start: Long, end: Long) = db.between("heart_rate", start, end) { HeartRate(getLong(0), getInt(1)) }
}

class HrvDao(private val db: MyDatabase) {
    fun getHrv(start: Long, end: Long) = db.between("hrv", start, end) { Hrv(getLong(0), getInt(1)) }
}

class BloodPressureDao(private val db: MyDatabase) {
    /**
     * The only range reader that maps three columns.
     */
    fun getBloodPressures(start: Long, end: Long) =
        db.between("blood_pressure", start, end) { BloodPressure(getLong(0), getInt(1), getInt(2)) }
}

class BloodOxygenDao(private val db: MyDatabase) {
    fun getBloodOxygen(start: Long, end: Long) = db.between("blood_oxygen", start, end) { BloodOxygen(getLong(0), getInt(1)) }
}

class PressureDao(private val db: MyDatabase) {
    fun getPressures(start: Long, end: Long) = db.between("pressure", start, end) { Pressure(getLong(0), getInt(1)) }
}

class SleepDao(private val db: MyDatabase) {
    fun getSleeps(start: Long, end: Long) = db.between("sleep", start, end) { Sleep(getLong(0), getInt(1)) }
}

class TemperatureDao(private val db: MyDatabase) {
    /** Every temperature, newest first. */
    fun getLastData() = db.all("temperature", "DESC") { Temperature(getLong(0), getInt(1)) }
}

class WeightDao(private val db: MyDatabase) {
    /**
     * No time range and no order are given, so the order is whatever `all` uses by default; the
     * weight is read as a float.
     */
    fun getWeights() = db.all("weight") { Weight(getLong(0), getFloat(1)) }
}

class BloodGlucoseDao(private val db: MyDatabase) {
    /**
     * "DESC" puts the newest readings in the range first.
     */
    fun getListDesc(start: Long, end: Long) = db.between("blood_glucose", start, end, "DESC") { BloodGlucose(getLong(0), getInt(1)) }
}

class SportRecordDao(private val db: MyDatabase) {
    /** The newest sport record, null for none. */
    fun getLatest() = db.query("SELECT * FROM sport_record ORDER BY mTime DESC LIMIT 1", arrayOf()) {
        // SELECT * means the first six columns, in table order, fill SportRecordData.
        SportRecordData(getLong(0), getInt(1), getInt(2), getInt(3), getInt(4), getInt(5))
    }.firstOrNull()
}
