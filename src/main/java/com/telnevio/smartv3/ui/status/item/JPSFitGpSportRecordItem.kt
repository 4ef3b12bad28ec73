/*
 * Sport record card for one status layout variant. It fills in the parent's hooks: it parses the
 * record with the CoFitGp parser, lays the parsed content out in a grid, and inflates its own
 * layout.
 */
package com.telnevio.smartv3.ui.status.item

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.SportRecordItemAdapterByCoFitGp
import com.telnevio.smartv3.model.SportRecordItemCommonData
import com.telnevio.smartv3.model.parseSportRecordItemCommonDataByCoFitGp

class JPSFitGpSportRecordItem: MainSportRecordItem() {



    /**
     * The grid's column count comes from spanCount, and the !! throws if sportRecordItemCommonData
     * has not been set by the time this runs.
     */
    override fun RecyclerView.setAdapterMethod() {
        layoutManager =
            GridLayoutManager(context, sportRecordItemCommonData!!.spanCount)

        adapter =
            SportRecordItemAdapterByCoFitGp(
                sportRecordItemCommonData!!.contentList,
                context
            )
    }

    /**
     * Builds the common display data from the item's context, user profile and record.
     */
    override fun parseSportRecordItemCommonDataMethod(): SportRecordItemCommonData {
        return parseSportRecordItemCommonDataByCoFitGp(
            mContext,
            userProfile,
            sportRecordData
        )
    }

    override fun layoutId(): Int {
        return R.layout.jps_gp_status_fragment_sport_record
    }
}
