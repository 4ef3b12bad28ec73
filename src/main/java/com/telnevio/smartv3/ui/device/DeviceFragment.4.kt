/*
 * Hosts the device settings screen as a list of setting items and drives the chain of reminders
 * that follows pairing a watch. A pairing event (the "code_pair_change" tag, or an OK result for
 * request codes 1 and 7) either launches the app guide or shows a bind reminder. The bind
 * reminder's confirm button starts twoPopup(true), which offers a firmware upgrade and then hands
 * over to threePopup for watch language setup. Each step falls through to the next when it is
 * skipped, declined or its check fails, ending in fourPopup. updatePairState re-runs initView on
 * every BaseDslItem so the list follows the current bond, and isBindDevice carries a pending
 * refresh across leaving the screen until onResume applies it.
 */
package com.telnevio.smartv3.ui.device

import android.app.Activity
import android.content.Intent
import android.os.Handler
import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.androidnetworklib.method.HttpCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.biz.DeviceInfoCallback
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.network.RequestCommonMethod
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.ProgressPopup
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.ui.device.guide.AppGuideActivity
import com.telnevio.smartv3.ui.device.item.SplitLine4DPItem
import com.telnevio.smartv3.util.postEvent
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import org.simple.eventbus.Subscriber

open class DeviceFragment : BaseDSLRecyclerFragment() {

    /**
     * Built lazily on the first pairing event and reused for later ones, so its buttons and texts
     * are set only once.
     */
    private var mBindDeviceRemindPopup: MessagePopup? = null

    var mBacklightPopup: SingleChoicePopup? = null
    private var mPermissionPopup: MessagePopup? = null

    /**
     * Set when the user leaves for the language settings screen, so that onResume refreshes the
     * items exactly once on return and then clears it.
     */
    private var isBindDevice = false

    private var isScanQrcode = false
    /**
     * Cleared on every resume and pause so that no click time recorded before the fragment left
     * the screen carries over.
     */
    var lastClickTime: Long = 0

    @Subscriber(tag = "code_pair_change")
    fun onCodePairChange(data: Any) {
        LogUtils.d("onCodePairChange isScanQrcode=$isScanQrcode")
        isScanQrcode = false
        // The popup has no negative button and cannot be cancelled, so confirming is the only way
        // out, and confirming starts the firmware and language reminder chain.
        if (mBindDeviceRemindPopup == null) {
            mBindDeviceRemindPopup =
                MessagePopup(mActivity).also {
                    mBindDeviceRemindPopup = it
                    it.mTitle = R.string.use_reminder
                    it.mContent = R.string.android_bind_remind
                    it.mCancelable = false
                    it.setNeg(null)
                    it.setPos(R.string.confirm) {
                        twoPopup(true)
                        true
                    }
                }
        }
        if (ProjectManager.isSupportAppGuide) {
            // Request code 2 is handled in onActivityResult, which runs the same twoPopup(true)
            // chain after the guide returns OK, unless the device is an other device.
            startActivityForResult(Intent(activity!!, AppGuideActivity::class.java), 2)
        } else {
            // Waits 2000 ms before showing the reminder. If showing it throws, the chain skips
            // straight to fourPopup so the later steps still run.
            Handler().postDelayed({
                try {
                    if (getRootView() != null) {
                        mBindDeviceRemindPopup?.showAlignBottom(getRootView())
                    }
                } catch (e: Exception) {
                    fourPopup()
                    e.printStackTrace()
                }
            }, 2000)
        }
        // Runs in parallel with the popups. A successful upload triggers a device info fetch for
        // the cached MAC address, while a failure only shows the server message as a toast.
        RequestCommonMethod.updateDeviceInfo(object : HttpCallback<Any>() {
            override fun onSuccess(`object`: Any) {
                DeviceInfoChecker.getDeviceInfo(BleCache.mBleMacAddress)
            }

            override fun onFailed(message: String) {
                ToastUtils.showShort(message)
            }
        })
        DeviceInfoChecker.getWatchFaceInfo()
        // Uses the default true, which also broadcasts the bind stage change.
        updatePairState()
    }

    override fun onResume() {
        super.onResume()
        lastClickTime = 0
        if (isBindDevice) {
            isBindDevice = false
            updatePairState()
        }
    }

    override fun onPause() {
        super.onPause()
        lastClickTime = 0
    }

    /**
     * The list order is the display order. Each SplitLine4DPItem separates groups, and a new list
     * with new item instances is built on every call.
     */
    override fun getItems(): List<DslAdapterItem> {
        return mutableListOf(
            getInfoItem(),
            getDialItem(),
            getMessagePushItem(),
            SplitLine4DPItem(),
            getIncomingCallItem(),
            getAntiLostItem(),
            getNoDisturbItem(),
            getNoDisturb2Item(),
            getDoubleClickScreenItem(),
            getAlarmClockItem(),
            getGameTimeSetItem(),
            getMedicationAlarmItem(),
            getSedentarinessItem(),
            getDrinkWaterItem(),
            getBloodOxyGenItem(),
            getWashItem(),
            getMeasureUnitItem(),
            getDateFormatItem(),
            getTimeFormatItem(),
            getPressureItem(),
            getStandbyWatchFaceItem(),
            SplitLine4DPItem(),
            getShockItem(),
            getShockSettingsItem(),
            getBackLightItem(),
            getGestureWakeItem(),
            getWearWayItem(),
            getHrMonitoringItem(),
            getTempMonitoringItem(),
            getMusicControlItem(),
            getGameSettingsItem(),
            getFindWatchItem(),
            getSmsQuickReplyItem(),
            SplitLine4DPItem(),
            getScheduleItem(),
            getRecordingItem(),
            getGirlCareItem(),
            getSosManagerItem(),
            getFallManagerItem(),
            getMemoryManagerItem(),
            getRemoteCameraItem(),
            getLanguageItem(),
            getFirmwareItem(),
            getAGPSUpgradeItem(),
            getSyncContactItem(),
            getMacQrcodeItem(),
            getStockMarketItem(),
            getWorldClockItem(),
            getLogoFileItem(),
            getWatchPasswordItem(),
            getPowerSaveModeItem(),
            getStandbySetItem(),
            getAlipaySetItem(),
            getNavigationItem(),
            getVoiceItem(),
            getMusicManagerItem(),
            getEbookManagerItem(),
            getIncomingCallRingItem(),
            getNotificationLightScreenItem(),
            SplitLine4DPItem(),
            getNucleicAcidCodeItem(),
            getMyCardCodeItem(),
            getMyCardCode2Item(),
            getReceiptCodeItem(),
            getReceiptCode2Item(),
            getUnpairItem()
        )
    }

    override fun onInitBaseLayoutAfter() {
        super.onInitBaseLayoutAfter()
        renderAdapter {
            // Posted to the view holder so initView runs after the adapter has rendered the items.
            // Passing true also broadcasts the bind stage.
            getDslViewHolder().post {
                updatePairState(true)
            }
        }
    }

    internal fun noPermissionRemind() {
        // Built once and reused. Its Settings button opens the app details page, where the user
        // can grant permissions by hand.
        if (mPermissionPopup == null) {
            mPermissionPopup = MessagePopup(mActivity).also {
                it.mTitle = R.string.permission_set_remind
                it.setNeg(R.string.cancel)
                it.setPos(R.string.settings) {
                    PermissionUtils.launchAppDetailsSettings()
                    true
                }
            }
        }
        mPermissionPopup?.showAlignBottom(getRootView())
    }

    // Registers the BLE callback only while the progress popup is visible
    internal fun setProgressBackCallBack(popup: ProgressPopup?): ProgressPopup {
        // An existing popup is returned unchanged, without rewiring its hooks. The show and
        // dismiss hooks are attached only when a new popup is created, so callers should keep the
        // returned instance and pass it back in.
        var progressPopup = popup
        if (progressPopup == null) {
            progressPopup = ProgressPopup(mActivity).also {
                it.mOnShow = {
                    BleConnector.addHandleCallback(bleHandleCallback)
                }
                it.mOnDismiss = {
                    BleConnector.removeHandleCallback(bleHandleCallback)
                }
            }
        }
        return progressPopup
    }

    private val bleHandleCallback = object : BleHandleCallback {
    }

    private val mBleHandleCallback = object : BleHandleCallback {
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        BleLog.d("device -> onActivityResult: $resultCode, $requestCode")

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1, 7 -> {
                    isBindDevice = false
                    onCodePairChange(Any())
                }

                2, 3 -> {
                    if (ProductManager.isOtherDevice()) {
                        ProductManager.toOtherDeviceActivity(mActivity)
                    } else {
                        // The 200 ms delay runs a local refresh with false, so no event is posted,
                        // before starting the reminder chain.
                        Handler().postDelayed({
                            updatePairState(false)
                            twoPopup(true)
                        }, 200)
                    }
                }

                5 -> {
                    showPairTypePop()
                }
            }
        }
    }

    // Firmware upgrade reminder; when isNext, continues with the language reminder
    private fun twoPopup(isNext: Boolean) {
        // Devices with a BLE name that support OTA and whose platform is not "MTK" take this
        // branch. Here a null version counts as nothing to upgrade and goes straight to the next
        // step.
        if ((BleCache.mBleName.isNotEmpty()
                    && ProductManager.mSupportOTA
                    && BleCache.mPlatform != "MTK")
        ) {
            DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion?>() {
                override fun onSuccess(firmwareVersion: FirmwareVersion?) {
                    if (firmwareVersion != null) {
                        MessagePopup(mActivity).also {
                            it.mTitle = R.string.new_version_remind
                            it.mCancelable = false
                            // A flag of 1 removes the "later" button, so the user can only
                            // confirm. For example, flag 1 leads to confirm, which runs
                            // toFirmwareUpdate and then threePopup(false) if isNext is set.
                            if (firmwareVersion.flag == 1) {
                                it.setNeg(null)
                            } else {
                                it.setNeg(R.string.upgrade_later) {
                                    if (isNext) {
                                        threePopup(false)
                                    }
                                    true
                                }
                            }
                            it.setPos(R.string.confirm) {
                                toFirmwareUpdate()
                                if (isNext) {
                                    threePopup(false)
                                }
                                true
                            }
                        }.also {
                            it.showAlignBottom(getRootView())
                        }
                    } else if (isNext) {
                        threePopup(false)
                    }
                }

                // A failed version check is treated like having no update and simply moves on in
                // the chain.
                override fun onFailure(error: String) {
                    if (isNext) {
                        threePopup(false)
                    }
                }
            })
        } else {
            // In this branch any successful check shows the reminder without looking at the
            // returned version or its flag, and the "later" button is always offered.
            DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion?>() {
                override fun onSuccess(firmwareVersion: FirmwareVersion?) {
                    MessagePopup(mActivity).also {
                        it.mTitle = R.string.new_version_remind
                        it.mCancelable = false
                        it.setNeg(R.string.upgrade_later) {
                            if (isNext) {
                                threePopup(false)
                            }
                            true
                        }
                        it.setPos(R.string.confirm) {
                            toFirmwareUpdate()
                            if (isNext) {
                                threePopup(false)
                            }
                            true
                        }
                    }.also {
                        it.showAlignBottom(getRootView())
                    }
                }

                override fun onFailure(error: String) {
                    if (isNext) {
                        threePopup(false)
                    }
                }
            })
        }
    }

    // Watch language reminder, followed by fourPopup
    internal fun threePopup(
        isNext: Boolean
    ) {
        if (ProductManager.mSupportLanguageSelect &&
            ProductManager.isShowLanguageSetPop()
        ) {
            DeviceInfoChecker.getLanguageList(object :
                DeviceInfoCallback<Array<ExtraPackageData>?>() {
                override fun onSuccess(extraPackageDatas: Array<ExtraPackageData>?) {
                    // Only a non-empty language list shows the reminder. A null or empty list, a
                    // failure, or a device without language selection goes directly to fourPopup.
                    if (extraPackageDatas != null && extraPackageDatas.isNotEmpty()) {
                        MessagePopup(mActivity).also {
                            it.mTitle = R.string.watch_language_set
                            it.mContent = R.string.language_set_remind
                            it.setNeg(R.string.cancel) {
                                fourPopup()
                                true
                            }
                            it.setPos(R.string.settings) {
                                // Choosing settings ends this chain here instead of calling
                                // fourPopup. The refresh happens later in onResume.
                                isBindDevice = true
                                ProductManager.toLanguageSetActivity(this@DeviceFragment)
                                true
                            }
                        }.also { it.showAlignBottom(getRootView()) }
                    } else {
                        fourPopup()
                    }
                }


                override fun onFailure(error: String) {
                    fourPopup()
                }
            })
        } else {
            fourPopup()
        }
    }

    @Subscriber(tag = "bind_stage_change")
    fun updatePairState(data: Boolean = true) {
        LogUtils.d("updatePairState $data")
        if (data) {
            postEvent("bind_stage_change")
        }
        try {
            // Any exception from the adapter or an item is caught and logged, so a failed refresh
            // never reaches the caller.
            for (i in getDslAdapter().dataItems) {
                if (i is BaseDslItem) {
                    i.initView()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The cached backlight popup is dropped after every refresh.
        mBacklightPopup = null
    }

    fun checkAppAvailable() {
        // Every message from checkApp is shown after a 2000 ms delay in a popup that cannot be
        // cancelled. Its only button copies the message to the clipboard.
        DeviceInfoChecker.checkApp { s: String ->
            Handler().postDelayed({
                MessagePopup(mActivity).also {
                    it.mTitle = R.string.tip
                    it.mContentText = s
                    it.mCancelable = false
                    it.setNeg(null)
                    it.setPos(R.string.copy_content) {
                        ClipboardUtils.copyText(s)
                        true
                    }
                }.also { it.showAlignBottom(getRootView()) }
            }, 2000)
        }
    }

    internal fun checkVersionByClickFirmware() {
        // Any successful check, even one with a null version, opens the firmware update. A failure
        // is reported to the user as already being on the latest version.
        DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion?>() {
            override fun onSuccess(firmwareVersion: FirmwareVersion?) {
                toFirmwareUpdate()
            }

            override fun onFailure(error: String) {
                ToastUtils.showLong(R.string.already_the_latest_version)
            }
        })
    }
}
