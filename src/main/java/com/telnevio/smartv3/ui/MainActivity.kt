package com.telnevio.smartv3.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.BleDeviceManager
import com.telnevio.smartv3.ui.device.DeviceFragment
import com.telnevio.smartv3.util.postEvent
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/** The app's start: its tabs. An "unbind" event forgets the watch and refreshes them. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        supportFragmentManager.beginTransaction().add(R.id.fl_main, DeviceFragment()).commit()
        EventBus.getDefault().register(this)
    }

    @Subscriber(tag = "unbind")
    fun onUnbind(data: Boolean) {
        BleDeviceManager.unbind()
        postEvent("bind_stage_change", true)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
