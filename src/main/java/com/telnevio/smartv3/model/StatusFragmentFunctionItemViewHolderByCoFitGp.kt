/*
 * Finds each child view of one status row once, when the holder is built, so the adapter's bind
 * only sets values on these fields.
 */
package com.telnevio.smartv3.model

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.telnevio.smartv3.R
import com.telnevio.smartv3.view.text.DINCondBold
import com.telnevio.smartv3.view.text.PFMedium
import com.telnevio.smartv3.view.text.PFRegular

class StatusFragmentFunctionItemViewHolderByCoFitGp(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Assigning to non-null types means a layout without one of these ids fails here, when the
     * holder is created, not later at bind.
     */
    val llStatusItemView: LinearLayout = view.findViewById<LinearLayout>(R.id.llStatusItemView)
    val ivStatusItemIcon: ImageView = view.findViewById<ImageView>(R.id.ivStatusItemIcon)
    val ivStatusItemName: PFMedium = view.findViewById<PFMedium>(R.id.ivStatusItemName)
    val ivStatusItemTime: DINCondBold = view.findViewById<DINCondBold>(R.id.ivStatusItemTime)
    val ivStatusItemValue: DINCondBold = view.findViewById<DINCondBold>(R.id.ivStatusItemValue)
    /**
     * Shown or hidden for each item by the adapter's bind.
     */
    val ivStatusItemValueSecondary: DINCondBold = view.findViewById<DINCondBold>(R.id.ivStatusItemValueSecondary)

    val ivStatusItemUnit: PFRegular = view.findViewById<PFRegular>(R.id.ivStatusItemUnit)
    val ivItemImage: ImageView = view.findViewById<ImageView>(R.id.ivItemImage)
    /**
     * Plain Views, since the adapter only toggles their visibility.
     */
    val lineTop: View = view.findViewById<View>(R.id.lineTop)
    val lineBottom: View = view.findViewById<View>(R.id.lineBottom)
    val llItemDataView: LinearLayout = view.findViewById<LinearLayout>(R.id.llItemDataView)
}
