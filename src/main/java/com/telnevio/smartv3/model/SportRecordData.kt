package com.telnevio.smartv3.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One sport record: when it started (ms), where it came from (mSource: 1 the app's own record,
 * 2 a workout the watch recorded, mWorkoutId), and its duration (s), distance (m) and calories.
 */
class SportRecordData(
    var mTime: Long = 0, var mSource: Int = 0, var mWorkoutId: Int = 0,
    var mDuration: Int = 0, var mDistance: Int = 0, var mCalorie: Int = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(mTime)
        listOf(mSource, mWorkoutId, mDuration, mDistance, mCalorie).forEach(parcel::writeInt)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SportRecordData> {
            override fun createFromParcel(parcel: Parcel) = SportRecordData(
                parcel.readLong(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<SportRecordData>(size)
        }
    }
}
