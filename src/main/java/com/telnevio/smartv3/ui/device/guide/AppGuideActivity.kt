package com.telnevio.smartv3.ui.device.guide

import android.app.Activity
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ui.device.PlainActivity

/** The app's guide after a new binding; tapping its text ends it with RESULT_OK. */
class AppGuideActivity : PlainActivity(R.string.app_guide) {
    override fun content(): String = getString(R.string.app_guide_done)

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_content).setOnClickListener {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
