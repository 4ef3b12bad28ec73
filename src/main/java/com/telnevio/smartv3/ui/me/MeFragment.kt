package com.telnevio.smartv3.ui.me

import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.me.item.JPSFitGpBottomItem

/** The me tab: the device row (mBottomItem; its host may set mOnClick before adding this). */
class MeFragment : BaseDSLRecyclerFragment() {
    val mBottomItem = JPSFitGpBottomItem()

    override fun layoutId() = R.layout.jps_gp_fragment_tab

    override fun recyclerViewId() = R.id.rv

    override fun getItems(): List<DslAdapterItem> = listOf(mBottomItem)

    override fun onInitBaseLayoutAfter() {
        renderAdapter {}
    }
}
