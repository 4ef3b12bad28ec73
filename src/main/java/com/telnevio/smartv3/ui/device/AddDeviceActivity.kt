/*
 * Lists the watches that a Bluetooth LE scan finds, each address once, and starts the scan when
 * the view is built. Tapping a row hands that address to BleConnector to connect. The handle
 * callback registered in init ends the screen with RESULT_OK once onIdentityCreate reports
 * success. onDestroy stops the scan and removes the callback.
 */
package com.telnevio.smartv3.ui.device

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.view.View
import android.widget.TextView
import com.bestmafen.androidbase.list.BaseListActivity
import com.telnevio.smartv3.R
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleDeviceInfo
import com.zhy.adapter.abslistview.ViewHolder

/** Searches for watches; the one picked is bound, and the screen ends with RESULT_OK once it is. */
class AddDeviceActivity : BaseListActivity<BluetoothDevice>() {
    /**
     * A device reports many times during a scan, so only an address not yet listed is added, and
     * the list only grows.
     */
    private val mScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (mList.none { it.address == result.device.address }) {
                mList.add(result.device)
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    private val mBleHandleCallback = object : BleHandleCallback {
        // A false status leaves the screen open so another watch can be picked.
        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            if (status) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    override fun layoutId() = R.layout.activity_firmware_repair_mode

    override fun itemLayoutId() = R.layout.item_common

    override fun initList() = mutableListOf<BluetoothDevice>()

    override fun initItem(holder: ViewHolder, item: BluetoothDevice, position: Int) {
        // A device can report no name, in which case only its address shows.
        holder.setText(com.telnevio.jps_fit.R.id.tv_name, "${item.name ?: ""} ${item.address}")
    }

    override fun init(savedInstanceState: android.os.Bundle?) {
        // This is registered before any connect, so the identity result cannot come before it.
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.add_device)
        // The row position indexes mList directly.
        mListView.setOnItemClickListener { _, _, i, _ -> BleConnector.setAddress(mList[i].address).connect(true) }
        // The scanner is null while Bluetooth is off; then no scan starts and the list stays
        // empty.
        BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner?.startScan(mScanCallback)
    }

    override fun onDestroy() {
        // This stops results and callbacks from reaching a destroyed screen.
        BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner?.stopScan(mScanCallback)
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    fun onTitleLeftClick(view: View) {
        // No result is set, so the caller gets RESULT_CANCELED.
        finish()
    }
}
