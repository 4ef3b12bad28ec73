/*
 * Scans for JL Bluetooth devices, lists each one once with the strongest signal first, and starts
 * a connection through JLDeviceManager when a row is tapped. A tap stops scanning and shows a
 * loading popup. The RCSP event callback, registered in init and removed in onDestroy, handles the
 * result: status 1 saves a bound history device and finishes, or disconnects. Status 0 or 2 only
 * dismisses the popup. Each scan clears the list first, and the scan's start and stop switch the
 * header texts, the bottom view and the empty view.
 */
package com.telnevio.smartv3.otherdevice.jl.ui

import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.jieli.bluetooth.interfaces.rcsp.callback.BTRcspEventCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.otherdevice.jl.device.HistoryDevice
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceManager
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceScanCallback
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceScanInfo
import com.telnevio.smartv3.otherdevice.jl.device.JLDeviceScanner
import com.telnevio.smartv3.pop.LoadPopup
import com.telnevio.smartv3.ui.device.BaseListFunctionActivity
import com.telnevio.smartv3.view.text.PFMedium
import com.zhy.adapter.abslistview.ViewHolder

class JLDeviceAddActivity : BaseListFunctionActivity<JLDeviceScanInfo>() {
  
  private val tvSearchState by lazy { findViewById<TextView>(R.id.tv_minute) }
  private val tvSearchHint by lazy { findViewById<TextView>(R.id.tv2) }
  private val tvBottom2 by lazy { findViewById<TextView>(R.id.tv_bottom2) }
  private val empty by lazy { findViewById<PFMedium>(R.id.empty) }
  
  private var mLoadingPopup: LoadPopup? = null
  
  /**
   * Created on first use; its callback sends scan start and stop to onScanStarted and
   * onScanStopped and adds results to mList.
   */
  private val mScanner by lazy {
    JLDeviceScanner()
        .setDeviceScanCallback(object : JLDeviceScanCallback {
          override fun onScan(scan: Boolean) {
            if (scan) {
              onScanStarted()
            } else {
              onScanStopped()
            }
          }
  
          override fun onDeviceFound(device: JLDeviceScanInfo) {
            // A result equal to one already listed is skipped. The sort key is negated RSSI in
            // ascending order, so -40 (key 40) comes before -80 (key 80). A missing RSSI counts as
            // 0 and sorts to the top.
            if (!mList.contains(device)) {
              mList.add(device)
              // Strongest signal first
              if (mList.size > 1) mList.sortBy { -(it.bleScanMessage?.rssi ?: 0) }
              mListAdapter.notifyDataSetChanged()
            }
          }
  
          override fun onBluetoothDisabled() {
          }
    
        })
  }
  
  private fun bindDone() {
    LogUtils.d("bindDone")
    finish()
  }
  
  private val mBtEventCallback: BTRcspEventCallback = object : BTRcspEventCallback() {
  
    override fun onAdapterStatus(bEnabled: Boolean, bHasBle: Boolean) {
      LogUtils.d("onAdapterStatus -> $bEnabled, $bHasBle")
      mLoadingPopup?.dismiss()
    }
  
    override fun onConnection(device: BluetoothDevice, status: Int) {
      super.onConnection(device, status)
      LogUtils.d("onConnection -> $device, $status")
      // On status 1 the first getAdvInfo call asks for the device's advertisement info. 300 ms
      // later it is read back by address. The device is saved as bound only if the RCSP controller
      // has it in its history; otherwise cancel drops the connection.
      if (1 == status) {
        JLDeviceManager.getAdvInfo(device)
        Handler().postDelayed({
          val advInfo = JLDeviceManager.getAdvInfo(device.address)
          LogUtils.d("getAdvInfo -> $device, $advInfo")
          val historyBluetoothDevice = JLDeviceManager.getRCSPController().findHistoryBluetoothDevice(device.address)
          if (historyBluetoothDevice != null) {
            JLDeviceManager.saveBoundDevice(HistoryDevice(historyBluetoothDevice, advInfo))
            bindDone()
          } else {
            cancel()
          }
        }, 300)
      } else if (0 == status) {
        mLoadingPopup?.dismiss()
      } else if (2 == status) {
        mLoadingPopup?.dismiss()
      }
    }
  }
  
  override fun init(savedInstanceState: Bundle?) {
    // The callback stays registered until onDestroy removes it.
    JLDeviceManager.getRCSPController().addBTRcspEventCallback(mBtEventCallback)
  }
  
  override fun initView() {
    super.initView()
    findViewById<TextView>(R.id.abh_title_center).setText(R.string.add_device)
    // Scanning stops before connecting, and the popup is created once and reused on later taps.
    mListView.setOnItemClickListener { _, _, i, _ ->
      mScanner.stopScan()
      if (mLoadingPopup == null) mLoadingPopup =LoadPopup(this)
      // A tap while the popup is showing is ignored, so a second connection is not started on top
      // of one in progress.
      if (mLoadingPopup?.isShowing == true) return@setOnItemClickListener
      mLoadingPopup?.showAlignBottomContentView()
      conntectDevice(mList[i])
    }
  }
  
  override fun initItem(holder: ViewHolder, item: JLDeviceScanInfo, position: Int) {
    holder.setText(com.telnevio.jps_fit.R.id.tv_name, item.device?.name ?: "")
    holder.setText(R.id.tv_address, item.device?.address ?: "")
    // The icon level is the negated RSSI, so -60 gives level 60 and a missing RSSI gives 0.
    holder.getView<ImageView>(R.id.iv_rssi).setImageLevel(-(item.bleScanMessage?.rssi ?: 0))
  }
  
  override fun initList(): MutableList<JLDeviceScanInfo> {
    return mutableListOf()
  }
  
  /**
   * The popup is dismissed and scanning stopped before the event callback is removed, so no late
   * connection event reaches this finishing activity.
   */
  override fun onDestroy() {
    super.onDestroy()
    mLoadingPopup?.dismiss()
    mScanner.stopScan()
    JLDeviceManager.getRCSPController().removeBTRcspEventCallback(mBtEventCallback)
  }
  
  override fun itemLayoutId(): Int {
    return R.layout.item_device
  }
  
  override fun layoutId(): Int {
    return R.layout.activity_jl_device_add
  }
  
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // The first scan starts only once the window is attached, when the views that onScanStarted
    // updates exist.
    scan()
  }
  
  private fun scan() {
    // The list is cleared before every scan, so results from an earlier scan do not mix with new
    // ones.
    mList.clear()
    mListAdapter.notifyDataSetChanged()
    mScanner.startScan()
  }
  
  private fun onScanStarted() {
    tvSearchState.setText(R.string.searching)
    tvSearchHint.setText(R.string.close_device_to_your_phone)
    tvBottom2.visibility = View.GONE
    empty.visibility = View.GONE
    mListView.visibility = View.VISIBLE
  }
  
  private fun onScanStopped() {
    tvSearchState.setText(R.string.search_complete)
    tvSearchHint.text = ""
    tvBottom2.visibility = View.VISIBLE
    // The empty view replaces the list only when the scan found nothing; otherwise the results
    // stay shown.
    if (mList.isEmpty()) {
      empty.visibility = View.VISIBLE
      mListView.visibility = View.GONE
    }
  }
  
  fun onTitleLeftClick(view: View) {
    setResult(Activity.RESULT_CANCELED)
    finish()
  }
  
  fun onBottomLeftClick(view: View) {
    setResult(Activity.RESULT_CANCELED)
    finish()
  }
  
  fun onBottomRightClick(view: View) {
    scan()
  }
  
  override fun onBackPressed() {
    // Back during a connection attempt cancels it instead of leaving the screen.
    if (mLoadingPopup?.isShowing == true) {
      mLoadingPopup?.dismiss()
      cancel()
    } else {
      super.onBackPressed()
    }
  }
  
  private fun cancel() {
    if (mLoadingPopup?.isShowing == true) mLoadingPopup?.dismiss()
    // Disconnects even when the popup was not showing, as it is also called after a connection
    // with no history entry.
    JLDeviceManager.disconnectBtDevice()
  }
  
  private fun conntectDevice(info: JLDeviceScanInfo) {
    JLDeviceManager.connectDeviceByMessage(info.device, info.bleScanMessage)
  }
}
