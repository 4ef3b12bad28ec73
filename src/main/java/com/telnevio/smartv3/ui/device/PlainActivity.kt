package com.telnevio.smartv3.ui.device

import android.view.View
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.google.gson.Gson
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.model.QrcodeTypeInfo
import com.telnevio.smartv3.util.MyPreference

/** A screen of its title and a text. */
abstract class PlainActivity(private val mTitle: Int) : BaseActivity() {
    override fun layoutId() = R.layout.activity_plain

    /** What the screen shows under its title. */
    open fun content() = ""

    override fun initView() {
        findViewById<TextView>(R.id.abh_title_center).setText(mTitle)
        findViewById<TextView>(R.id.tv_content).text = content()
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }
}

/** The screen of a route that has no screen of its own: it names the route. */
class RouteActivity : PlainActivity(R.string.app_name) {
    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).text =
            mArg0.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
    }
}

class LanguageSetActivity : PlainActivity(R.string.item_language)
class GuideNfcActivity : PlainActivity(R.string.item_nfc_guide)
class FirmwareUpgradeMActivity : PlainActivity(R.string.item_firmware)
class FirmwareUpgradeGActivity : PlainActivity(R.string.item_firmware)
class FirmwareUpgradeNActivity : PlainActivity(R.string.item_firmware)

/** The log that SJLog keeps while debugging is on. */
class LoggerActivity : PlainActivity(R.string.log) {
    override fun content() = SJLog.read()
}

/** Shows the code named by the QrcodeTypeInfo in "mArg3". */
class QrcodeSyncActivity : PlainActivity(R.string.nucleic_acid_code) {
    override fun content() = (mArg3 as? QrcodeTypeInfo)?.name ?: ""
}

/** The repair firmware that the repair-mode list stored. */
class FirmwareRepairRActivity : PlainActivity(R.string.firmware_repair_mode) {
    override fun content(): String = Gson().fromJson(
        MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java
    )?.fileName ?: ""
}
