package com.telnevio.smartv3.ui

import android.widget.RadioGroup
import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.BleDeviceManager
import com.telnevio.smartv3.ui.device.DeviceFragment
import com.telnevio.smartv3.ui.me.MeFragment
import com.telnevio.smartv3.ui.status.fragment.SportRecordsFragment
import com.telnevio.smartv3.util.postEvent
import org.simple.eventbus.Subscriber

/** The app's start: the status, device and me tabs. An "unbind" event forgets the watch and refreshes them. */
class MainActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_main

    override fun initEvent() = true

    override fun initView() {
        val me = MeFragment()
        // the me tab's device row leads to the device tab
        me.mBottomItem.mOnClick = { findViewById<RadioGroup>(R.id.rg_tab).check(R.id.rb_device) }
        val tabs = mapOf(R.id.rb_status to SportRecordsFragment(), R.id.rb_device to DeviceFragment(), R.id.rb_me to me)
        val transaction = supportFragmentManager.beginTransaction()
        tabs.values.forEach { transaction.add(R.id.fl_main, it) }
        transaction.commit()
        findViewById<RadioGroup>(R.id.rg_tab).setOnCheckedChangeListener { _, checked ->
            val shown = supportFragmentManager.beginTransaction()
            tabs.forEach { (id, tab) -> if (id == checked) shown.show(tab) else shown.hide(tab) }
            shown.commit()
        }
        findViewById<RadioGroup>(R.id.rg_tab).check(R.id.rb_device)
    }

    @Subscriber(tag = "unbind")
    fun onUnbind(data: Boolean) {
        BleDeviceManager.unbind()
        postEvent("bind_stage_change", true)
    }

    /** After an unbind: the tabs are built anew, in the unbound state. */
    @Subscriber(tag = "rebuild_main")
    fun onRebuildMain(data: Any) = recreate()

    /** A new binding: the tabs follow it. */
    @Subscriber(tag = "refresh_main")
    fun onRefreshMain(data: Any) {
        postEvent("bind_stage_change", true)
    }
}
