/*
 * Drives the device screen's pairing and maintenance flows. Pairing starts in showPairTypePop,
 * which clears the location, Bluetooth-permission, Bluetooth-on and GPS checks in turn. It then
 * offers QR scanning or search: scanning goes through doScanResult into toAddDevice, and search
 * opens AddDeviceActivity. Firmware update, notification access and HID reminders each show a
 * popup or open a screen. Popups are built on first use and cached in the fields, except the
 * unbind notice. Event-bus subscribers react to "UPDATE_CHECK" and "show_device_unbind_popup", and
 * other steps post events such as "unbind" and "CLASSIC_CONNECT_FLAG".
 */
package com.telnevio.smartv3.ui.device

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import com.bestmafen.androidbase.base.BaseActivity
import com.bestmafen.androidbase.extension.request2
import com.bestmafen.androidbase.extension.toActionForResult
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ble.MyNotificationListenerService
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.telnevio.smartv3.pop.SelectPairPopup
import com.telnevio.smartv3.util.QrcodeUtils
import com.telnevio.smartv3.util.permission.PermissionHelper
import com.telnevio.smartv3.util.postEvent
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import java.util.Timer
import kotlin.concurrent.schedule
import org.simple.eventbus.Subscriber

class DeviceFragment : BaseDSLRecyclerFragment() {

    /**
     * Built once on the first successful pass through showPairTypePop and reused after that, so
     * its two callbacks are fixed when it is first created.
     */
    internal var mSelectPairPopup: SelectPairPopup? = null
    private var mNotificationPopup: MessagePopup? = null
    private var mHIDPopup: MessagePopup? = null
    private var mConfirmPopup: PairConfirmPopup? = null

    /**
     * Set to true only when pairing goes through the search screen in toAddDevice.
     */
    private var isBindDevice = false

    /**
     * Posts "CLASSIC_CONNECT_FLAG" 3000 ms later through a Handler bound to the calling thread's
     * looper.
     */
    fun fourPopup() {
        Handler().postDelayed({ postEvent("CLASSIC_CONNECT_FLAG") }, 3000)
    }

    /**
     * True while a pairing started from a QR code is pending. The search path resets it, and so
     * does cancelling the confirm popup.
     */
    var isScanQrcode: Boolean = false

    /*************************************************
     * FirmwareUpdate
     */
    internal fun toFirmwareUpdate() {
        // Chooses the upgrade route by chip platform. MTK, and Goodix models other than the "R3Q"
        // prototype, open their own upgrade screens. R3Q, and other platforms that can read UI and
        // language versions, check the extra pack version through DeviceInfoChecker first.
        when (BleCache.mPlatform) {
            "MTK" -> doBle { startActivity(Intent(activity, FirmwareUpgradeMActivity::class.java)) }
            "Goodix" -> {
                if (BleCache.mPrototype == "R3Q") {
                    doBle { DeviceInfoChecker.checkExtraPackVersion(mActivity as BaseActivity) }
                } else {
                    doBle {
                        startActivity(
                            Intent(
                                activity,
                                FirmwareUpgradeGActivity::class.java
                            )
                        )
                    }
                }
            }
            else -> {
                // Outside the MTK and Goodix cases, this is the only branch that skips doBle and
                // calls the checker directly.
                if (!ProductManager.mSupportReadUiAndLanguageVersion) {
                    doBle { startActivity(Intent(activity, FirmwareUpgradeNActivity::class.java)) }
                } else {
                    DeviceInfoChecker.checkExtraPackVersion(mActivity as BaseActivity)
                }
            }
        }
    }

    /*************************************************
     * Notification
     */
    internal fun checkNotificationPermission(): Boolean {
        // Returns the current listener state either way. The popup only nudges the user, so a
        // false result must be handled by the caller.
        val isEnabled = MyNotificationListenerService.isEnabled(mActivity)
        if (!isEnabled) {
            if (mNotificationPopup == null) {
                val messagePopup = MessagePopup(mActivity)
                messagePopup.mTitleText = getString(R.string.allow_notification_access,
                    getString(R.string.app_name))
                // With no negative button, the only way out is the confirm action, which opens the
                // notification listener settings.
                messagePopup.setNeg(null)
                messagePopup.setPos(R.string.confirm) {
                    messagePopup.dismiss()
                    ActivityUtils.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
                }
                mNotificationPopup = messagePopup
            }
            mNotificationPopup?.showAlignBottom(rootView)
        }
        return isEnabled
    }

    fun whenUnbind() {
        postEvent("unbind", true)
    }

    @Subscriber(tag = "UPDATE_CHECK")//校验是否需要更新
    fun checkFirmware(data: Any) {
        // Runs on every "UPDATE_CHECK" event, calling twoPopup with false before requesting watch
        // face info. The event payload is ignored.
        twoPopup(false)
        DeviceInfoChecker.getWatchFaceInfo()
    }

    internal fun showHIDPopup() {
        // The early return keeps a second request from showing the popup twice while it is on
        // screen.
        if (mHIDPopup?.isShowing == true) return
        if (mHIDPopup == null) {
            val messagePopup = MessagePopup(mActivity)
            messagePopup.mTitle = R.string.hid_remind
            messagePopup.mCancelable = false
            messagePopup.setNeg(R.string.cancel)
            messagePopup.setPos(R.string.confirm) {
                ActivityUtils.startActivity(Intent("android.settings.BLUETOOTH_SETTINGS"))
            }
            mHIDPopup = messagePopup
        }
        mHIDPopup?.showAlignBottom(rootView)
    }

    /*************************************************
     * Auto-To-BindActivity
     */
    fun showPairTypePop() {
        // Each gate below either returns after starting a request or passes. The location and
        // Bluetooth permission callbacks call this method again on a grant, so the checks restart
        // from the top until every one passes.
        if (!PermissionUtils.isGranted(PermissionConstants.LOCATION)) {
            PermissionHelper.applyLocationPermission(mActivity) { result ->
                if (result) {
                    showPairTypePop()
                }
            }
            return
        }

        // Bluetooth runtime permissions only exist from Android 12 (API S), so older versions skip
        // this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!PermissionHelper.isBluetoothPermission(mActivity)) {
                PermissionHelper.applyBluetoothPermission(mActivity) { result ->
                    if (result) {
                        showPairTypePop()
                    }
                }
                return
            }
        }

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled) {
            try {
                // Request code 5 asks the system to enable Bluetooth. If the intent cannot be
                // started, the catch shows a toast and logs the error, and the method still
                // returns.
                toActionForResult(BluetoothAdapter.ACTION_REQUEST_ENABLE, 5)
            } catch (e: Exception) {
                ToastUtils.showLong("Please turn on bluetooth")
                BleLog.e("requestEnableBluetooth -> " + e.message)
            }
            return
        }

        // 检测定位服务是否开启
        val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked. If it is off, the location settings screen opens with
        // request code 6.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val locationSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(locationSettingsIntent, 6)
            return
        }

        if (mSelectPairPopup == null) {
            val popup = SelectPairPopup(mActivity)
            popup.mOnSelectFromQrcode = {
                PermissionUtils.permission(PermissionConstants.CAMERA).request2(
                    getString(R.string.camera_explain_title),
                    getString(R.string.camera_explain_content)) { granted ->
                    if (granted) {
                        // The popup is dismissed only after camera permission is granted, so a
                        // denial leaves it open for another choice.
                        popup.dismiss()
                        scanQrcode()
                    }
                }
            }
            popup.mOnSelectFromSearch = {
                mSelectPairPopup?.dismiss()
                toAddDevice()
            }
            mSelectPairPopup = popup
        }
        mSelectPairPopup?.showAlignBottom(rootView)
    }

    fun scanQrcode() {
        // A null scan result means nothing was decoded and shows the failure toast. Any non-null
        // string goes to doScanResult.
        QrcodeUtils.scan(mActivity, false) { result ->
            if (result != null) {
                doScanResult(result)
            } else {
                ToastUtils.showLong(R.string.qrcode_failed)
            }
        }
    }

    fun doScanResult(result: String) {
        try {
            val uri = Uri.parse(result)
            val name = uri.getQueryParameter("name")
            // The lowercase "mac" key is tried first, then uppercase "MAC". For example,
            // "...?name=A&MAC=B" yields name A and mac B.
            var mac: String? = uri.getQueryParameter("mac")
            if (TextUtils.isEmpty(mac)) {
                mac = uri.getQueryParameter("MAC")
            }
            LogUtils.d("doScanResult -> $name , $mac")
            // Without both name and mac there is nothing to pair with. Any parse error falls to
            // the catch below, which shows the same toast.
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(mac)) {
                Toast.makeText(mActivity, R.string.qrcode_failed, Toast.LENGTH_LONG).show()
                return
            }
            toAddDevice(name, mac!!)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(mActivity, R.string.qrcode_failed, Toast.LENGTH_LONG).show()
        }
    }

    private fun bindDone() {
        LogUtils.d("bindDone")
        if (ProductManager.isSupportAppSport) postEvent("refresh_main")
        // After 500 ms the Timer thread shows the success toast and posts "show_theme_recommend".
        // This follows the optional "refresh_main" event when app sport is supported.
        val timer = Timer()
        timer.schedule(500) {
            ToastUtils.showLong(R.string.bind_success)
            postEvent("show_theme_recommend")
        }
    }

    fun toAddDevice(name: String? = null, mac: String = "") {
        // An empty mac means manual search, started with request code 1. A non-empty mac comes
        // from a QR code and connects directly.
        if (TextUtils.isEmpty(mac)) {
            isScanQrcode = false
            isBindDevice = true
            startActivityForResult(Intent(activity!!, AddDeviceActivity::class.java), 1)
        } else {
            isScanQrcode = true
            conntectDevice(name, mac)
        }
    }

    private fun conntectDevice(name: String?, address: String) {
        LogUtils.d("conntectDevice -> $name , $address")
        // Models that support auto-binding hand the address to AutoBindActivity under "mArg0",
        // with explicit nulls for "mArg2" and "mArg3". Other models connect here and wait for
        // confirmation in the popup.
        if (ProductManager.isSupportAutoBind(name)) {
            val bundle = Bundle()
            bundle.putString("mArg0", address)
            bundle.putParcelable("mArg2", null)
            bundle.putSerializable("mArg3", null)
            val intent = Intent(activity, AutoBindActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        } else {
            BleConnector.setAddress(address).connect(true)
            val popup = PairConfirmPopup(mActivity)
            // On cancel the popup sends IDENTITY UPDATE with 0x10 right away. unbind runs 200 ms
            // later on a Timer thread, so the identity write is always issued first.
            popup.mOnCancelListener = {
                isScanQrcode = false
                popup.dismiss()
                BleConnector.sendInt8(BleKey.IDENTITY, BleKeyFlag.UPDATE, 0x10)
                val timer = Timer()
                timer.schedule(200) {
                    BleConnector.unbind()
                }
            }
            // The confirmation image is chosen by device name, so a null name from the QR code is
            // passed straight through.
            popup.iv.setImageResource(ProductManager.getConfirmBindImage(name))
            mConfirmPopup = popup
            popup.showAlignBottom(rootView)
        }
    }

    @Subscriber(tag = "show_device_unbind_popup")
    fun showDeviceUnbindPopup(data: Any) {
        LogUtils.d("showDeviceUnbindPopup")
        // Built again on each event instead of cached. It cannot be cancelled and has no negative
        // button, so confirming and posting "unbind" is the only way out.
        val messagePopup = MessagePopup(mActivity)
        messagePopup.mCancelable = false
        messagePopup.mTitle = R.string.device_unbind_tip
        messagePopup.setNeg(null)
        messagePopup.setPos(R.string.confirm) {
            postEvent("unbind", true)
        }
        messagePopup.showAlignBottom(rootView)
    }

    companion object

    /**
     * These overrides supply the layout and RecyclerView IDs the base fragment works with. The
     * refresh layout ID returns 0.
     */
    override fun layoutId(): Int {
        return R.layout.fragment_rv
    }

    override fun recyclerViewId(): Int {
        return R.id.rv
    }

    override fun refreshLayoutId(): Int {
        return 0
    }

    override fun initEvent(): Boolean {
        return true
    }
}
