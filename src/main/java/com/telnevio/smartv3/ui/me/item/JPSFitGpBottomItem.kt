/*
 * Shows the bound device's name, connection icon and battery icon in the bottom row of the "me"
 * list, and keeps them current from BLE events. bindView caches the views. initView fills in the
 * name, decides whether to hide the row, and sets the icons from connection state plus the power
 * level saved in preferences. onAttach registers a BLE callback and asks the device for power. The
 * callback updates the icons and saves the new level. onDetach unregisters the callback.
 */
package com.telnevio.smartv3.ui.me.item

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.angcyo.dsladapter.DslViewHolder
import com.blankj.utilcode.util.LogUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.view.text.PFMedium
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback

class JPSFitGpBottomItem : MainBottomItem() {

    override val initEvent: Boolean = true
    private lateinit var tvDeviceName: PFMedium
    private lateinit var itemBottomLl: LinearLayout
    private lateinit var ivConnection : ImageView
    private lateinit var ivPower : ImageView
    private lateinit var ivRight : ImageView
    /**
     * Last known power level, loaded from the "DEVICE_POWER" preference or set by onReadPower.
     */
    private var mCurPower = 0
    override fun bindView(itemHolder: DslViewHolder) {
        super.bindView(itemHolder)
        // These lateinit fields must be set here before initView, deviceSetting or the callback
        // use them, or access throws UninitializedPropertyAccessException.
        tvDeviceName = itemHolder.v<PFMedium>(R.id.tvDeviceName)!!
        itemBottomLl = itemHolder.v<LinearLayout>(R.id.jps_gp_me_item_bottom_rl_ll)!!
        itemHolder.click(R.id.rlDevice, mOnClick)
        ivConnection = itemHolder.v<ImageView>(R.id.iv_connection)!!
        ivPower = itemHolder.v<ImageView>(R.id.iv_power)!!
        ivRight = itemHolder.v<ImageView>(R.id.jps_device_iv_right)!!
    }

    override fun layoutId(): Int {
        return R.layout.jps_gp_me_item_bottom
    }
    override fun initView() {
        super.initView()
        // An empty cached BLE name is treated as "nothing bound", so the un_bound string is shown
        // instead.
        val bleName = if (BleCache.mBleName.isEmpty()) {
            tvDeviceName.context.getString(R.string.un_bound)
        } else {
            ProductManager.displayBleName
        }
        tvDeviceName.text = bleName
        // The row is hidden when isMeItemToSettingsUI is set, or when all four support flags are
        // true. Visibility is never set back to VISIBLE here.
        if (ProjectManager.isMeItemToSettingsUI){//此处要隐藏
            itemBottomLl.visibility = View.GONE
        }else{
            if (ProductManager.mSupportFontRepair
                && ProductManager.mSupportReadUiAndLanguageVersion
                && ProductManager.mSupportUIRepair
                && ProductManager.mRequireFirmwareRepair){//此处要隐藏
                itemBottomLl.visibility = View.GONE
            }
        }
        deviceSetting()
    }

    private fun deviceSetting() {
        // All three icons are hidden first, so each call starts from the same state whatever an
        // earlier call or the callback left visible.
        ivConnection.visibility = View.GONE
        ivPower.visibility = View.GONE
        ivRight.visibility = View.GONE
        if (BleConnector.isBound() && BleConnector.isAvailable()) {
            ivConnection.visibility = View.VISIBLE
             mCurPower = MyPreference.developer.getInt("DEVICE_POWER", 0)
            ivPower.setImageLevel(mCurPower)
            // The stored default 0 keeps the power icon hidden until a real level has been saved.
            if (mCurPower > 0)
                ivPower.visibility = View.VISIBLE
        }
        else {
            ivRight.visibility = View.VISIBLE
        }
    }

    override fun onAttach(itemHolder: DslViewHolder, itemPosition: Int) {
        super.onAttach(itemHolder, itemPosition)
        // Any exception from registering is swallowed, so the power request below still runs.
        try {
            BleConnector.addHandleCallback(mBleHandleCallback)
        } catch (e: Exception) {
        }
        if (BleConnector.isBound() && BleConnector.isAvailable()) {
            // The reply arrives asynchronously in onReadPower.
            BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        }
    }

    override fun onDetach(itemHolder: DslViewHolder, itemPosition: Int) {
        try {
            BleConnector.removeHandleCallback(mBleHandleCallback)
        } catch (e: Exception) {
        }
        super.onDetach(itemHolder, itemPosition)
    }

    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onSessionStateChange(status: Boolean) {
            // Only a true status is handled. On disconnect the icons stay as they were until
            // deviceSetting runs again.
            if (status) {
                ivConnection.visibility = View.VISIBLE
                ivRight.visibility = View.GONE
                ivConnection.isEnabled = status
            }
        }
        override fun onReadPower(power: Int) {
            mCurPower = power
            ivPower.setImageLevel(power)
            // Shown for any value, even 0, unlike deviceSetting, which needs a level above 0.
            ivPower.visibility = View.VISIBLE
            LogUtils.d("power $power")
            // Saved so the next deviceSetting call can show this level before a fresh read
            // returns.
            MyPreference.developer.put("DEVICE_POWER", power)
        }
    }
}
