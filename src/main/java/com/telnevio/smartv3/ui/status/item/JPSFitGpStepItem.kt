/*
 * Step card variant built on MainStepItem. It keeps the parent's binding and update logic and adds
 * a step progress bar. Tapping the bar opens StepActivity only when sync status allows, and each
 * update shows current steps against the goal stored in BleCache.
 */
package com.telnevio.smartv3.ui.status.item

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.angcyo.dsladapter.DslViewHolder
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.status.Status
import com.telnevio.smartv3.ui.status.StepActivity
import com.telnevio.smartv3.view.SimpleStepProgressBar
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache

class JPSFitGpStepItem: MainStepItem(){


    override fun layoutId(): Int {
        return R.layout.jps_gp_status_fragment_activity
    }

    /**
     * Assigned in bindView, so updateActivity must not run before bindView, or reading it throws.
     */
    private lateinit var stepProgressBar: SimpleStepProgressBar

    override fun bindView(itemHolder: DslViewHolder) {
        super.bindView(itemHolder)
        stepProgressBar = itemHolder.v<SimpleStepProgressBar>(R.id.stepPB)!!

        // Taps are ignored while Status.syncStatus() returns false.
        stepProgressBar.setOnClickListener {
            if (Status.syncStatus()) {
                ContextCompat.startActivity(
                    mContext,
                    Intent(mContext, StepActivity::class.java),
                    Bundle()
                )
            }
        }
    }

    override fun updateActivity() {
        super.updateActivity()
        // The goal is read from BleCache on every update, so a changed STEP_GOAL appears on the
        // next update; the activity!! throws if no activity data is present.
        stepProgressBar.setStep(
            activity!!.mStep,
            BleCache.getInt(BleKey.STEP_GOAL)
        )
    }
}
