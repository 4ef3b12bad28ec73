/*
 * Lists firmware repair URLs from ProductManager as numbered entries, using BaseListActivity's
 * layout, item and data hooks. Tapping an entry on the Realtek platform saves a FirmwareVersion
 * holding that URL as JSON in developer preferences and starts FirmwareRepairRActivity. Other
 * platforms only get a toast.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.bestmafen.androidbase.list.BaseListActivity
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleCache
import com.zhy.adapter.abslistview.ViewHolder

class FirmwareRepairModeActivity : BaseListActivity<String>() {

    override fun layoutId() = R.layout.activity_firmware_repair_mode

    override fun itemLayoutId() = R.layout.item_common

    /**
     * toMutableList builds a new list, so changes the base list makes do not alter
     * ProductManager's list.
     */
    override fun initList() = ProductManager.mFirmwareRepairUrls.toMutableList()

    override fun init(savedInstanceState: Bundle?) {}

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.firmware_repair_mode)
    }

    override fun initItem(holder: ViewHolder, item: String, position: Int) {
        // Rows are numbered from one, so position 0 shows the repair-mode title followed by "1".
        holder.getView<TextView>(com.telnevio.jps_fit.R.id.tv_name).text = "${getString(R.string.firmware_repair_mode)} ${position + 1}"
        holder.getView<LinearLayout>(R.id.ll_item_panel).setOnClickListener {
            when (BleCache.mPlatform) {
                "Realtek" -> {
                    // Store the selected repair firmware, then open the repair screen which reads it back
                    val developer = MyPreference.developer
                    val firmwareVersion = FirmwareVersion()
                    firmwareVersion.fileUrl = item
                    // The file name is the text after the last '/', so "x/y/fw.bin" gives
                    // "fw.bin". With no '/', lastIndexOf gives -1 and the whole URL is kept.
                    firmwareVersion.fileName =
                        firmwareVersion.fileUrl.substring(firmwareVersion.fileUrl.lastIndexOf('/') + 1)
                    // The key is the class's full name, so each tap replaces the previously stored
                    // entry.
                    developer.put(FirmwareVersion::class.java.name, Gson().toJson(firmwareVersion))
                    startActivity(Intent(this, FirmwareRepairRActivity::class.java))
                }
                else -> {
                    ToastUtils.showLong(R.string.stay_tuned)
                }
            }
        }
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }
}
