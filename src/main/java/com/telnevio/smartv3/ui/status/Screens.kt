package com.telnevio.smartv3.ui.status

import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R

/**
 * A screen that shows only its title; the extras its caller hands it (mArg0..mArg3) are read by
 * BaseActivity.
 */
open class PlainScreen(private val mTitleId: Int) : BaseActivity() {
    override fun layoutId() = android.R.layout.simple_list_item_1

    override fun initView() {
        setTitle(mTitleId)
        findViewById<TextView>(android.R.id.text1).setText(mTitleId)
    }
}

class HeartRateActivity : PlainScreen(R.string.heart_rate)
class BloodPressureActivity : PlainScreen(R.string.blood_pressure)
class TemperatureActivity : PlainScreen(R.string.temperature)
class SleepActivity : PlainScreen(R.string.sleep)
class HrvActivity : PlainScreen(R.string.hrv)
class BloodOxyGenActivity : PlainScreen(R.string.blood_oxygen)
class WeightActivity : PlainScreen(R.string.weight)
class PressureActivity : PlainScreen(R.string.pressure)
class BloodGlucoseActivity : PlainScreen(R.string.blood_glucose)
class StepActivity : PlainScreen(R.string.steps)

/** Opened with the record (mArg2). */
class SportRecordsDetailActivity : PlainScreen(R.string.sport_record)
