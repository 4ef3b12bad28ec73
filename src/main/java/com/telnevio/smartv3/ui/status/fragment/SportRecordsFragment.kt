/*
 * Builds the status tab's rows each time items are requested. The step card and status card are
 * always there, plus a card for the latest sport record in the database when one exists. That
 * card's click goes to a SportRecordClickHandler that holds the record, this fragment and the
 * card.
 */
package com.telnevio.smartv3.ui.status.fragment

import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.telnevio.smartv3.R
import com.telnevio.smartv3.db.MyDb
import com.telnevio.smartv3.ui.status.item.JPSFitGpSportRecordItem
import com.telnevio.smartv3.ui.status.item.JPSFitGpStatusFunctionsItem
import com.telnevio.smartv3.ui.status.item.JPSFitGpStepItem

/**
 * The status tab: today's steps, the status card and the latest sport record, whose tap opens its
 * detail screen.
 */
class SportRecordsFragment : BaseDSLRecyclerFragment() {
    override fun layoutId() = R.layout.jps_gp_fragment_tab

    override fun recyclerViewId() = R.id.rv

    override fun getItems(): List<DslAdapterItem> {
        val items = mutableListOf<DslAdapterItem>(JPSFitGpStepItem(), JPSFitGpStatusFunctionsItem())
        // When getLatest returns null there is no record, and the tab has only the two cards.
        MyDb.mDatabase.sportRecordDao().getLatest()?.let { record ->
            items += JPSFitGpSportRecordItem().apply {
                sportRecordData = record
                setItemClick(SportRecordClickHandler(record, this@SportRecordsFragment, this))
            }
        }
        return items
    }

    override fun onInitBaseLayoutAfter() {
        renderAdapter {}
    }
}
