/*
 * Turns one sport record into the data of its card: a title, the start as date and time, and three
 * figures in three columns. Each figure is a (value, label) pair, value first, which is the order
 * SportRecordItemAdapterByCoFitGp prints them in.
 */
package com.telnevio.smartv3.model

import android.content.Context
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.mdyFormat
import com.telnevio.smartv3.util.timeDateFormat
import java.util.Date
import java.util.Locale

/** A record's card: duration, distance (km, or miles for an imperial user) and calories. */
fun parseSportRecordItemCommonDataByCoFitGp(context: Context, userProfile: AppUser, sportRecordData: SportRecordData): SportRecordItemCommonData {
    // Only unit 1 counts as imperial; any other value gets kilometres.
    val imperial = userProfile.unit == 1
    // mDistance is in metres, so 5000 gives "5.00" for km and "3.11" for miles.
    val distance = String.format("%.2f", sportRecordData.mDistance / if (imperial) 1609.344f else 1000f)
    // mDuration is in seconds: 3725 gives 01:02:05, with hours not capped at 24.
    val duration = String.format(Locale.US, "%02d:%02d:%02d", sportRecordData.mDuration / 3600, sportRecordData.mDuration / 60 % 60, sportRecordData.mDuration % 60)
    val date = Date(sportRecordData.mTime)
    // The span count of 3 matches the three figures in the list below.
    return SportRecordItemCommonData(
        context.getString(R.string.sport_record), "${mdyFormat().format(date)} ${timeDateFormat().format(date)}", 3,
        listOf(
            duration to context.getString(R.string.duration),
            "$distance ${context.getString(if (imperial) R.string.mi else R.string.km)}" to context.getString(R.string.distance),
            "${sportRecordData.mCalorie} ${context.getString(R.string.kcal)}" to context.getString(R.string.calories)
        )
    )
}
