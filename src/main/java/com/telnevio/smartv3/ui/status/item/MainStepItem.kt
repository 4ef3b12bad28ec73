package com.telnevio.smartv3.ui.status.item

import android.content.Context
import com.angcyo.dsladapter.DslViewHolder
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.telnevio.smartv3.db.Activity
import com.telnevio.smartv3.db.MyDb
import com.telnevio.smartv3.util.getTimeRange

/** The status tab's step card: today's steps from the database, read on every bind. */
abstract class MainStepItem : BaseDslItem() {
    lateinit var mContext: Context
    var activity: Activity? = null

    override fun bindView(itemHolder: DslViewHolder) {
        mContext = itemHolder.itemView.context
    }

    override fun initView() {
        updateActivity()
    }

    /** Today's latest activity record, or none counted yet. */
    open fun updateActivity() {
        val range = getTimeRange()
        activity = MyDb.mDatabase.activityDao().getActivities(range[0], range[1]).lastOrNull() ?: Activity()
    }
}
