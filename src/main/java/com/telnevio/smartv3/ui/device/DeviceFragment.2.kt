/*
 * A device settings screen built as a recycler list of items, each created lazily on first use.
 * Tapping an item sends the user to a settings screen through Router. Where the watch or project
 * has capability flags in ProductManager or ProjectManager, those flags pick between older and
 * newer versions of a screen. The AGPS item runs a check on a background thread and then starts an
 * upload while mAGpsPopup shows progress. Two BleHandleCallback objects share the fragment's
 * fields: one finishes or aborts a pairing that has isScanQrcode set, and the other moves and
 * closes the AGPS progress popup.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.os.Build
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.ble.BleDeviceManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.telnevio.smartv3.pop.ProgressPopup
import com.telnevio.smartv3.ui.device.item.AGPSUpgradeItem
import com.telnevio.smartv3.ui.device.item.AlarmClockItem
import com.telnevio.smartv3.ui.device.item.AlipaySetItem
import com.telnevio.smartv3.ui.device.item.AntiLostItem
import com.telnevio.smartv3.ui.device.item.BacklightItem
import com.telnevio.smartv3.ui.device.item.BloodOxyGenItem
import com.telnevio.smartv3.ui.device.item.CustomLogoItem
import com.telnevio.smartv3.ui.device.item.DateFormatItem
import com.telnevio.smartv3.ui.device.item.DialItem
import com.telnevio.smartv3.ui.device.item.DoubleClickScreenItem
import com.telnevio.smartv3.ui.device.item.DrinkWaterItem
import com.telnevio.smartv3.ui.device.item.EBookManagerItem
import com.telnevio.smartv3.ui.device.item.FallManagerItem
import com.telnevio.smartv3.ui.device.item.FindWatchItem
import com.telnevio.smartv3.ui.device.item.FirmwareItem
import com.telnevio.smartv3.ui.device.item.GameSettingsItem
import com.telnevio.smartv3.ui.device.item.GameTimeSetItem
import com.telnevio.smartv3.ui.device.item.GestureWakeItem
import com.telnevio.smartv3.ui.device.item.HealthCareItem
import com.telnevio.smartv3.ui.device.item.HrMonitoringItem
import com.telnevio.smartv3.ui.device.item.IncomingCallItem
import com.telnevio.smartv3.ui.device.item.IncomingCallRingItem
import com.telnevio.smartv3.ui.device.item.InfoItem
import com.telnevio.smartv3.ui.device.item.LanguageItem
import com.telnevio.smartv3.ui.device.item.MacQrcodeItem
import com.telnevio.smartv3.ui.device.item.MeasureUnitItem
import com.telnevio.smartv3.ui.device.item.MedicationAlarmItem
import com.telnevio.smartv3.ui.device.item.MemoryManagerItem
import com.telnevio.smartv3.ui.device.item.MessagePushItem
import com.telnevio.smartv3.ui.device.item.MusicControlItem
import com.telnevio.smartv3.ui.device.item.MusicManagerItem
import com.telnevio.smartv3.ui.device.item.MyCardCode2Item
import com.telnevio.smartv3.ui.device.item.MyCardCodeItem
import com.telnevio.smartv3.ui.device.item.NFCGuideItem
import com.telnevio.smartv3.ui.device.item.NavigationItem
import com.telnevio.smartv3.ui.device.item.NoDisturb2Item
import com.telnevio.smartv3.ui.device.item.NoDisturbItem
import com.telnevio.smartv3.ui.device.item.NotificationLightScreenItem
import com.telnevio.smartv3.ui.device.item.NucleicAcidCodeItem
import com.telnevio.smartv3.ui.device.item.PowerSaveModeItem
import com.telnevio.smartv3.ui.device.item.PressureItem
import com.telnevio.smartv3.ui.device.item.ReceiptCode2Item
import com.telnevio.smartv3.ui.device.item.ReceiptCodeItem
import com.telnevio.smartv3.ui.device.item.RecordingItem
import com.telnevio.smartv3.ui.device.item.RemoteCameraItem
import com.telnevio.smartv3.ui.device.item.SMSQuickReplyItem
import com.telnevio.smartv3.ui.device.item.SOSManagerItem
import com.telnevio.smartv3.ui.device.item.ScheduleItem
import com.telnevio.smartv3.ui.device.item.SedentarinessItem
import com.telnevio.smartv3.ui.device.item.ShockItem
import com.telnevio.smartv3.ui.device.item.ShockSettingsItem
import com.telnevio.smartv3.ui.device.item.StandbySetItem
import com.telnevio.smartv3.ui.device.item.StandbyWatchFaceItem
import com.telnevio.smartv3.ui.device.item.StockMarketItem
import com.telnevio.smartv3.ui.device.item.SyncContactItem
import com.telnevio.smartv3.ui.device.item.TempMonitoringItem
import com.telnevio.smartv3.ui.device.item.TimeFormatItem
import com.telnevio.smartv3.ui.device.item.UnpairItem
import com.telnevio.smartv3.ui.device.item.VoiceItem
import com.telnevio.smartv3.ui.device.item.WashItem
import com.telnevio.smartv3.ui.device.item.WatchPasswordItem
import com.telnevio.smartv3.ui.device.item.WearWayItem
import com.telnevio.smartv3.ui.device.item.WorldClockItem
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleDeviceInfo

class DeviceFragment : BaseDSLRecyclerFragment() {

    /**
     * Gate for mBleHandleCallback: while true, session, identity and firmware-version events drive
     * the QR pairing flow. When false, those events are ignored. It goes back to false when the
     * session drops or identity creation fails during that flow.
     */
    var isScanQrcode = false


    /**
     * Set only by the AGPS confirm handler just before the popup is shown, so bleHandleCallback
     * can write progress into it and dismiss it. It stays null until the first upload is
     * confirmed, and the progress callback checks for that.
     */
    internal var mAGpsPopup: ProgressPopup? = null
    /**
     * Confirmation popup for the QR pairing flow. mBleHandleCallback dismisses it when pairing
     * fails or when the firmware version arrives; a null value makes each dismiss a no-op.
     */
    var mConfirmPopup: PairConfirmPopup? = null

    /**
     * Looked up lazily from mView, so it must not be read before the fragment's view exists. The
     * unpair paths hide it right before calling BleDeviceManager.unbind().
     */
    private val rootView by lazy { mView.findViewById<View>(R.id.root_view) }

    /**
     * Tapping the row opens BLE_INFO on products with V35-plus settings and INFO on others. The
     * click listener separately handles two buttons inside the item's layout.
     */
    private val infoItem by lazy {
        InfoItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportV35PlusSettings()) Router.BLE_INFO else Router.INFO)
            }
            setOnClickListener { v ->
                when (v.id) {
                    R.id.tv_log -> {
                        startActivity(Intent(requireContext(), LoggerActivity::class.java))
                    }

                    // The first tap turns debug mode on and persists it in MyPreference, then
                    // initialises SJLog, shows the start toast and calls showLogItems. Once debug
                    // is already on, every later tap calls showDebugDialog instead.
                    R.id.tv_debug -> {
                        if (!MyPreference.isDebug) {
                            MyPreference.isDebug = true
                            SJLog.init()
                            toast(R.string.dfu_status_starting)
                            showLogItems()
                        } else {
                            showDebugDialog()
                        }
                    }
                }
            }
        }
    }

    private val dialItem by lazy {
        DialItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DIAL)
            }
        }
    }

    /**
     * Products that support the second notification-settings protocol get NOTIFICATION_SETTINGS2.
     * All others get the original screen.
     */
    private val messagePushItem by lazy {
        MessagePushItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportNotificationSettings2()) Router.NOTIFICATION_SETTINGS2 else Router.NOTIFICATION_SETTINGS)
            }
        }
    }

    private val antiLostItem by lazy {
        AntiLostItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.ANTI_LOST)
            }
        }
    }

    /**
     * When the product can set an incoming-call ring, this item opens the same INCOMING_CALL_RING
     * screen as incomingCallRingItem. Otherwise it opens the plain INCOMING_CALL screen.
     */
    private val incomingCallItem by lazy {
        IncomingCallItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportSetIncomingCallRing()) Router.INCOMING_CALL_RING else Router.INCOMING_CALL)
            }
        }
    }

    private val notificationLightScreenItem by lazy {
        NotificationLightScreenItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NOTIFICATION_LIGHT_SCREEN)
            }
        }
    }

    private val timeFormatItem by lazy {
        TimeFormatItem().apply {
            setItemClick {
                // Lux products use the third time-format screen; every other product uses
                // TIME_FORMAT.
                Router.navigate(this@DeviceFragment, if (ProductManager.isLux()) Router.TIME_FORMAT3 else Router.TIME_FORMAT)
            }
        }
    }

    private val dateFormatItem by lazy {
        DateFormatItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DATE_FORMAT)
            }
        }
    }

    private val wearWayItem by lazy {
        WearWayItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WEAR_WAY)
            }
        }
    }

    private val noDisturbItem by lazy {
        NoDisturbItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NO_DISTURB)
            }
        }
    }

    private val noDisturb2Item by lazy {
        NoDisturb2Item().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NO_DISTURB2)
            }
        }
    }

    private val doubleClickScreenItem by lazy {
        DoubleClickScreenItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DOUBLE_CLICK_SCREEN)
            }
        }
    }

    private val incomingCallRingItem by lazy {
        IncomingCallRingItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.INCOMING_CALL_RING)
            }
        }
    }

    private val alarmClockItem by lazy {
        AlarmClockItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.ALARM_CLOCK)
            }
        }
    }

    private val nfcGuideItem by lazy {
        NFCGuideItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NFCGuideActivity)
            }
        }
    }

    private val gameTimeSetItem by lazy {
        GameTimeSetItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GAME_TIME_SET)
            }
        }
    }

    private val medicationAlarmItem by lazy {
        MedicationAlarmItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MEDICATION_ALARM)
            }
        }
    }

    private val sedentarinessItem by lazy {
        SedentarinessItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SEDENTARINESS)
            }
        }
    }

    private val findWatchItem by lazy {
        FindWatchItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.FIND_WATCH)
            }
        }
    }

    private val drinkWaterItem by lazy {
        DrinkWaterItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DRINK_WATER)
            }
        }
    }

    private val bloodOxyGenItem by lazy {
        BloodOxyGenItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.BLOOD_OXYGEN_SETTINGS)
            }
        }
    }

    private val pressureItem by lazy {
        PressureItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.PRESSURE)
            }
        }
    }


    /**
     * Picks one of four standby watch face screens from the product's theme support.
     */
    private val standbyWatchFaceItem by lazy {
        StandbyWatchFaceItem().apply {
            setItemClick {
                // The branches are checked in order, so LCD theme support wins over
                // black-and-white. For example, an LCD product with isServerTwoThemes true fails
                // the first test and gets STANDBY_WATCH_FACE3, while with it false it gets
                // STANDBY_WATCH_FACE4. A product with only black-and-white themes gets
                // STANDBY_WATCH_FACE2.
                val type = if (ProductManager.isSupportLcdThemes() && !ProjectManager.isServerTwoThemes) Router.STANDBY_WATCH_FACE4
                else if (ProductManager.isSupportLcdThemes()) Router.STANDBY_WATCH_FACE3
                else if (ProductManager.isSupportBlackAndWhiteThemes()) Router.STANDBY_WATCH_FACE2
                else Router.STANDBY_WATCH_FACE
                Router.navigate(this@DeviceFragment, type)
            }
        }
    }

    private val washItem by lazy {
        WashItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WASH)
            }
        }
    }

    private val gameSettingsItem by lazy {
        GameSettingsItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GAME_SETTINGS)
            }
        }
    }

    private val measureUnitItem by lazy {
        MeasureUnitItem().apply {
            setItemClick {
                // The newer measure-unit screen is used only when ProductManager reports the new
                // measure-unit support.
                val type = if (ProductManager.isSupportMeasureUnitNew()) Router.MEASURE_UNIT2 else Router.MEASURE_UNIT
                Router.navigate(this@DeviceFragment, type)
            }
        }
    }


    private val shockItem by lazy {
        ShockItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SHOCK)
            }
        }
    }

    private val shockSettingsItem by lazy {
        ShockSettingsItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SHOCK_SETTINGS)
            }
        }
    }

    private val backLightItem by lazy {
        BacklightItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.BACKLIGHT)
            }
        }
    }

    private val gestureWakeItem by lazy {
        GestureWakeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GESTURE_WAKE)
            }
        }
    }

    private val hrMonitoringItem by lazy {
        HrMonitoringItem().apply {
            setItemClick {
                // Products with HR configuration support get the new monitoring screen; others
                // fall back to HR_MONITORING.
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportHrConfig()) Router.HR_MONITORING_NEW else Router.HR_MONITORING)
            }
        }
    }

    private val tempMonitoringItem by lazy {
        TempMonitoringItem().apply {
            setItemClick {
                // Temperature monitoring works the same way: TEMP_MONITORING2 when temperature
                // configuration is supported, else the original screen.
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportTempConfig()) Router.TEMP_MONITORING2 else Router.TEMP_MONITORING)
            }
        }
    }

    /**
     * Built from HealthCareItem, but it is held as girlCareItem and routes to GIRL_CARE.
     */
    private val girlCareItem by lazy {
        HealthCareItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GIRL_CARE)
            }
        }
    }

    private val remoteCameraItem by lazy {
        RemoteCameraItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.REMOTE_CAMERA)
            }
        }
    }

    private val languageItem by lazy {
        LanguageItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.LANGUAGE)
            }
        }
    }

    private val firmwareItem by lazy {
        FirmwareItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.FIRMWARE)
            }
        }
    }

    /**
     * Tapping runs the AGPS file check, shows a confirm dialog and, after OK, starts the upload
     * with a progress popup.
     */
    private val aGPSUpgradeItem by lazy {
        AGPSUpgradeItem().apply {
            setItemClick {
                // checkAgpsFile runs on the IO executor, and its Boolean result is handed back
                // through executeInHandler before any dialog or toast is built from it.
                Tasks.executeInIO {
                    val err = BleDeviceManager.checkAgpsFile(com.bestmafen.androidbase.BaseApp.instance.applicationContext)
                    Tasks.executeInHandler {
                        // A true result opens the confirmation dialog; a false result only shows
                        // the tips_fail2 toast and uploads nothing.
                        if (err) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.tips_tips)
                                .setMessage(R.string.agps_confirm)
                                .setPositiveButton(R.string.tips_ok) { _, _ ->
                                    if (BleDeviceManager.isConnected()) {
                                        // The popup is stored in mAGpsPopup before it is shown, so
                                        // progress events that arrive once the upload starts can
                                        // find it.
                                        ProgressPopup().apply { mAGpsPopup = this }
                                            .show(requireActivity().supportFragmentManager, "ggs")
                                        // The upload runs on the IO executor after the popup has
                                        // been queued for display. Progress and completion then
                                        // come back only through
                                        // bleHandleCallback.onStreamProgress.
                                        Tasks.executeInIO(1800) {
                                            BleDeviceManager.uploadAgpsFile(requireContext())
                                        }
                                    } else {
                                        toast(R.string.device_status_disconnected)
                                    }
                                }
                                .setNegativeButton(R.string.tips_cancel, null)
                                .show()
                        } else {
                            toast(R.string.tips_fail2)
                        }
                    }
                }
            }
        }
    }

    private val syncContactItem by lazy {
        SyncContactItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SYNC_CONTACT)
            }
        }
    }

    private val macQrcodeItem by lazy {
        MacQrcodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.QR_CODE)
            }
        }
    }

    private val standbySetItem by lazy {
        StandbySetItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.STANDBY_SET)
            }
        }
    }

    private val watchPasswordItem by lazy {
        WatchPasswordItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WATCH_PASSWORD)
            }
        }
    }

    private val nucleicAcidCodeItem by lazy {
        NucleicAcidCodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NUCLEIC_ACID_CODE)
            }
        }
    }

    private val myCardCodeItem by lazy {
        MyCardCodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MY_CARD_CODE)
            }
        }
    }

    private val myCardCode2Item by lazy {
        MyCardCode2Item().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MY_CARD_CODE2)
            }
        }
    }

    private val receiptCodeItem by lazy {
        ReceiptCodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.RECEIPT_CODE)
            }
        }
    }

    private val receiptCode2Item by lazy {
        ReceiptCode2Item().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.RECEIPT_CODE2)
            }
        }
    }

    private val alipaySetItem by lazy {
        AlipaySetItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.ALIPAY_SET)
            }
        }
    }

    private val logoFileItem by lazy {
        CustomLogoItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.CUSTOM_LOGO)
            }
        }
    }

    /**
     * Unbind behaviour depends on connection state, project flags and the Android version.
     */
    private val unpairItem by lazy {
        UnpairItem().apply {
            setMOnUnbindListener {
                if (BleDeviceManager.isConnected()) {
                    // With isSpecialIdentityCreate set, a connected watch is unbound at once with
                    // no confirmation or permission step.
                    if (!ProjectManager.isSpecialIdentityCreate) {
                        // Projects with the app guide ask for confirmation first, and the screen
                        // is hidden and unbound only from the dialog's confirm callback.
                        if (ProjectManager.isSupportAppGuide) {
                            DeviceWarningDialog.showRemoveAlertDeviceDialog(this@DeviceFragment, getString(R.string.tips_unbind)) {
                                rootView.invisible()
                                BleDeviceManager.unbind()
                            }
                        } else {
                            // On Android 12 (API 31) and later, this path opens the permission
                            // guide and does not unbind here. Below API 31 it unbinds directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                Router.navigate(this@DeviceFragment, Router.PERMISSION_GUIDE)
                            } else {
                                rootView.invisible()
                                BleDeviceManager.unbind()
                            }
                        }
                    } else {
                        rootView.invisible()
                        BleDeviceManager.unbind()
                    }
                } else {
                    // With no connection, only Android 12L (API 32) and below navigate anywhere.
                    // On API 33 and above, tapping unpair while disconnected does nothing.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        // Lux products go to RECONNECT2 only while BleDeviceManager.isOta() is
                        // true; other products go there only when isForceUpdate is set. Everything
                        // else lands on SCAN2. For example, a non-Lux product without force update
                        // goes to SCAN2.
                        val type = when {
                            ProductManager.isSupportLux() -> {
                                if (BleDeviceManager.isOta()) Router.RECONNECT2 else Router.SCAN2
                            }

                            ProjectManager.isForceUpdate -> Router.RECONNECT2
                            else -> Router.SCAN2
                        }
                        Router.navigate(this@DeviceFragment, type)
                    }
                }
            }
        }
    }

    private val musicControlItem by lazy {
        MusicControlItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MUSIC_CONTROL)
            }
        }
    }

    private val stockMarketItem by lazy {
        StockMarketItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.STOCK_MARKET)
            }
        }
    }

    private val worldClockItem by lazy {
        WorldClockItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WORLD_CLOCK)
            }
        }
    }

    /**
     * No click handler is attached here, so tapping this row routes nowhere from this fragment.
     */
    private val navigationItem by lazy {
        NavigationItem()
    }

    private val voiceItem by lazy {
        VoiceItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.VOICE)
            }
        }
    }

    private val musicManagerItem by lazy {
        MusicManagerItem()
            .apply {
                setItemClick {
                    Router.navigate(this@DeviceFragment, Router.MUSIC_MANAGER)
                }
            }
    }

    private val ebookManagerItem by lazy {
        EBookManagerItem().apply {
            setItemClick {
                // Opens the second memory e-book manager screen, not a separate e-book route.
                Router.navigate(this@DeviceFragment, Router.MEMORY_EBOOK_MANAGER2)
            }
        }
    }

    private val sosManagerItem by lazy {
        SOSManagerItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SOS_MANAGER)
            }
        }
    }

    private val fallManagerItem by lazy {
        FallManagerItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.FALL_MANAGER)
            }
        }
    }

    private val memoryManagerItem by lazy {
        MemoryManagerItem().apply {
            setItemClick {
                // Force-update projects open MEMORY_MANAGER2; all others open MEMORY_MANAGER.
                Router.navigate(this@DeviceFragment, if (ProjectManager.isForceUpdate) Router.MEMORY_MANAGER2 else Router.MEMORY_MANAGER)
            }
        }
    }

    private val smsQuickReplyItem by lazy {
        SMSQuickReplyItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SMS_QUICK_REPLY)
            }
        }
    }

    private val powerSaveModeItem by lazy {
        PowerSaveModeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.POWER_SAVE_MODE)
            }
        }
    }

    private val scheduleItem by lazy {
        ScheduleItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SCHEDULE)
            }
        }
    }

    private val recordingItem by lazy {
        RecordingItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.RECORDING)
            }
        }
    }

    // Completes or aborts the binding that was started by scanning a QR code
    private val mBleHandleCallback = object: BleHandleCallback {
        // Only a lost session matters here, and only during QR pairing. It clears the flag and
        // closes the confirm popup, so later identity and firmware events are ignored. A session
        // that comes up is left to onIdentityCreate.
        override fun onSessionStateChange(status: Boolean) {
            if(isScanQrcode && !status){
                isScanQrcode = false
                mConfirmPopup?.dismiss()

            }
        }

        // Successful identity creation during QR pairing sends the identity commands, and pairing
        // then continues in onReadFirmwareVersion. Failure clears the flag, closes the popup and
        // calls closeConnection(true).
        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            if(isScanQrcode){
                if(status){
                    BleDeviceManager.sendIdentityCommands()
                }else{
                    isScanQrcode = false
                    mConfirmPopup?.dismiss()

                    BleConnector.closeConnection(true)

                }
            }
        }

        // Reading the firmware version is the last step of QR pairing: the popup closes and
        // CHECK_FIRMWARE_VERSION is stored as false in the user preferences. An extra connection
        // starts if the product supports one, and then bindDone runs.
        override fun onReadFirmwareVersion(version: String) {
            if(isScanQrcode){
                mConfirmPopup?.dismiss()
                MyPreference.user.put("CHECK_FIRMWARE_VERSION",false)
                // Classic Bluetooth is checked first and excludes HID. A classic-capable product
                // in an app-guide project starts neither connection, but bindDone still runs.
                if(ProductManager.isSupportClassicBluetooth()){
                    if(!ProjectManager.isSupportAppGuide) BleConnector.connectClassic()
                }else if(ProductManager.isSupportHID()){
                    BleConnector.connectHID()
                }

                bindDone()
            }


        }

    }

    // Shows the AGPS upload progress and closes the popup when the transfer ends or fails
    private val bleHandleCallback = object:BleHandleCallback{
        // Called with the stream transfer's state. The percentage is written only on success with
        // a positive total, which avoids dividing by zero and leaves a null popup alone.
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {

            if (status && total > 0 && mAGpsPopup != null) {
                // Integer percentage that rounds down. For example, 512 of 2048 bytes gives 512 *
                // 100 / 2048 = 25, and 2047 of 2048 gives 99.
                mAGpsPopup?.mProgress = completed * 100 / total
            }

            // The popup closes on any failure or once completed equals total. A success event with
            // total and completed both 0 also counts as finished, and the isShowing check keeps a
            // second end event from dismissing twice.
            if (!status || total == completed) {
                if (mAGpsPopup != null && mAGpsPopup?.isShowing == true)
                    mAGpsPopup?.dismiss()
            }
        }

    }
}
