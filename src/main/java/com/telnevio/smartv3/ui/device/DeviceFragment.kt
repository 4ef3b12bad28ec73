/*
 * Declares a recycler-list fragment built on BaseDSLRecyclerFragment that holds device-screen
 * state. The state is a set of activity request codes, two private flags, a list of DslAdapterItem
 * rows, and many item objects that are each built lazily on first access. It also keeps nullable
 * references to popup dialogs, which stay null until something assigns them. Nothing here sets an
 * order of calls, except that the view-backed property may only be read once the fragment's view
 * exists.
 */
/*
 * A device settings screen built as a recycler list of items, each created lazily on first use.
 * Tapping an item sends the user to a settings screen through Router. Where the watch or project
 * has capability flags in ProductManager or ProjectManager, those flags pick between older and
 * newer versions of a screen. The AGPS item runs a check on a background thread and then starts an
 * upload while mAGpsPopup shows progress. Two BleHandleCallback objects share the fragment's
 * fields: one finishes or aborts a pairing that has isScanQrcode set, and the other moves and
 * closes the AGPS progress popup.
 */
/*
 * Builds the device settings screen as a recycler list in which every device feature is a lazily
 * created item object, most of them a plain BaseDeviceItem and the rest a dedicated subclass. init
 * registers a callback with BleConnector. initView then turns off item animations and handles a
 * one-shot search flag kept in MyPreference. After that it stores the result of getItems() in
 * showList and calls checkAppAvailable(). The item fields and popups are public or open, so
 * subclasses and item code can reach them.
 */
/**
 * Open, so a subclass can override mUnbindPopup and inherit the whole item set and startup
 * order.
 */
/*
 * Hosts the device settings screen as a list of setting items and drives the chain of reminders
 * that follows pairing a watch. A pairing event (the "code_pair_change" tag, or an OK result for
 * CODE_PAIR or CODE_MUTIL_DEVICE) either launches the app guide or shows a bind reminder. The bind
 * reminder's confirm button starts twoPopup(true), which offers a firmware upgrade and then hands
 * over to threePopup for watch language setup. Each step falls through to the next when it is
 * skipped, declined or its check fails, ending in fourPopup. updatePairState re-runs initView on
 * every BaseDslItem so the list follows the current bond, and isBindDevice carries a pending
 * refresh across leaving the screen until onResume applies it.
 */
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

import android.app.Activity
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
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.dsl.BaseDslItem
import com.bestmafen.androidbase.extension.request2
import com.bestmafen.androidbase.extension.toActionForResult
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.androidnetworklib.method.HttpCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.biz.DeviceInfoCallback
import com.telnevio.smartv3.biz.DeviceInfoChecker
import com.telnevio.smartv3.ble.BleDeviceManager
import com.telnevio.smartv3.ble.MyNotificationListenerService
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.network.RequestCommonMethod
import com.telnevio.smartv3.pop.IntValuePickerPopup
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.telnevio.smartv3.pop.ProgressPopup
import com.telnevio.smartv3.pop.SelectPairPopup
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.ui.device.guide.AppGuideActivity
import com.telnevio.smartv3.ui.device.item.AGPSUpgradeItem
import com.telnevio.smartv3.ui.device.item.AlarmClockItem
import com.telnevio.smartv3.ui.device.item.AlipaySetItem
import com.telnevio.smartv3.ui.device.item.AntiLostItem
import com.telnevio.smartv3.ui.device.item.BacklightItem
import com.telnevio.smartv3.ui.device.item.BaseDeviceItem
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
import com.telnevio.smartv3.ui.device.item.SplitLine4DPItem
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
import com.telnevio.smartv3.util.QrcodeUtils
import com.telnevio.smartv3.util.permission.PermissionHelper
import com.telnevio.smartv3.util.invisible
import com.telnevio.smartv3.util.postEvent
import com.telnevio.smartv3.util.toast
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.component.BleCache
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback
import com.valrevia.smable3.entity.BleDeviceInfo
import java.util.Timer
import kotlin.concurrent.schedule
import org.simple.eventbus.Subscriber

open class DeviceFragment : BaseDSLRecyclerFragment() {

    /**
     * Each request code is a distinct integer from 1 to 7, so an incoming result can be matched to
     * the request that started it. A new code must not reuse any of these values.
     */
    companion object {
        // Request codes
        const val CODE_PAIR = 1
        const val CODE_GUIDE = 2
        const val CODE_USE_GUIDE = 3
        const val CODE_SELECT_IMAGE = 4
        const val CODE_ENABLE_BLUETOOTH = 5
        const val CODE_LOCATION_SERVER = 6
        const val CODE_MUTIL_DEVICE = 7
    }

    /**
     * Set when the user leaves for the language settings screen, so that onResume refreshes the
     * items exactly once on return and then clears it.
     */
    private var isBindDevice = false

    /**
     * Gate for mBleHandleCallback: while true, session, identity and firmware-version events drive
     * the QR pairing flow. When false, those events are ignored. It goes back to false when the
     * session drops or identity creation fails during that flow.
     */
    var isScanQrcode = false

    /**
     * Cleared on every resume and pause so that no click time recorded before the fragment left
     * the screen carries over.
     */
    var lastClickTime: Long = 0

    /**
     * Accessing this before initView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var showList: List<DslAdapterItem>

    //新添加的功能在这里添加
    //设备标识部分

    /**
     * Looked up lazily from mView, so it must not be read before the fragment's view exists. The
     * unpair paths hide it right before calling BleDeviceManager.unbind().
     */
    val rootView by lazy { mView.findViewById<View>(R.id.root_view) }

    /**
     * Tapping the row opens BLE_INFO on products with V35-plus settings and INFO on others. The
     * click listener separately handles two buttons inside the item's layout.
     */
    val infoItem by lazy {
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

    val dialItem by lazy {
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
    val messagePushItem by lazy {
        MessagePushItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportNotificationSettings2()) Router.NOTIFICATION_SETTINGS2 else Router.NOTIFICATION_SETTINGS)
            }
        }
    }

    val antiLostItem by lazy {
        AntiLostItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.ANTI_LOST)
            }
        }
    }

    //来电提醒

    /**
     * When the product can set an incoming-call ring, this item opens the same INCOMING_CALL_RING
     * screen as incomingCallRingItem. Otherwise it opens the plain INCOMING_CALL screen.
     */
    val incomingCallItem by lazy {
        IncomingCallItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportSetIncomingCallRing()) Router.INCOMING_CALL_RING else Router.INCOMING_CALL)
            }
        }
    }

    //通知亮屏

    val notificationLightScreenItem by lazy {
        NotificationLightScreenItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NOTIFICATION_LIGHT_SCREEN)
            }
        }
    }

    //12小时/24小时

    val timeFormatItem by lazy {
        TimeFormatItem().apply {
            setItemClick {
                // Lux products use the third time-format screen; every other product uses
                // TIME_FORMAT.
                Router.navigate(this@DeviceFragment, if (ProductManager.isLux()) Router.TIME_FORMAT3 else Router.TIME_FORMAT)
            }
        }
    }

    //日期格式

    val dateFormatItem by lazy {
        DateFormatItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DATE_FORMAT)
            }
        }
    }

    //佩戴方式

    val wearWayItem by lazy {
        WearWayItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WEAR_WAY)
            }
        }
    }

    //类型1

    val noDisturbItem by lazy {
        NoDisturbItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NO_DISTURB)
            }
        }
    }

    //类型2

    val noDisturb2Item by lazy {
        NoDisturb2Item().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NO_DISTURB2)
            }
        }
    }

    //双击亮屏

    val doubleClickScreenItem by lazy {
        DoubleClickScreenItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DOUBLE_CLICK_SCREEN)
            }
        }
    }

    //来电振动

    val incomingCallRingItem by lazy {
        IncomingCallRingItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.INCOMING_CALL_RING)
            }
        }
    }

    //闹钟

    val alarmClockItem by lazy {
        AlarmClockItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.ALARM_CLOCK)
            }
        }
    }

    //NFC指南

    val nfcGuideItem by lazy {
        NFCGuideItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NFCGuideActivity)
            }
        }
    }

    //游戏勿扰时段

    val gameTimeSetItem by lazy {
        GameTimeSetItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GAME_TIME_SET)
            }
        }
    }

    //用药提醒

    val medicationAlarmItem by lazy {
        MedicationAlarmItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MEDICATION_ALARM)
            }
        }
    }

    //久坐提醒

    val sedentarinessItem by lazy {
        SedentarinessItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SEDENTARINESS)
            }
        }
    }

    //找表

    val findWatchItem by lazy {
        FindWatchItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.FIND_WATCH)
            }
        }
    }

    //喝水提醒

    val drinkWaterItem by lazy {
        DrinkWaterItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.DRINK_WATER)
            }
        }
    }

    //血氧监测

    val bloodOxyGenItem by lazy {
        BloodOxyGenItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.BLOOD_OXYGEN_SETTINGS)
            }
        }
    }

    //压力

    val pressureItem by lazy {
        PressureItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.PRESSURE)
            }
        }
    }

    //待机屏


    /**
     * Picks one of four standby watch face screens from the product's theme support.
     */
    val standbyWatchFaceItem by lazy {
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

    //洗手

    val washItem by lazy {
        WashItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WASH)
            }
        }
    }

    //游戏面板设置

    val gameSettingsItem by lazy {
        GameSettingsItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GAME_SETTINGS)
            }
        }
    }

    // 单位设置

    val measureUnitItem by lazy {
        MeasureUnitItem().apply {
            setItemClick {
                // The newer measure-unit screen is used only when ProductManager reports the new
                // measure-unit support.
                val type = if (ProductManager.isSupportMeasureUnitNew()) Router.MEASURE_UNIT2 else Router.MEASURE_UNIT
                Router.navigate(this@DeviceFragment, type)
            }
        }
    }

    //震动


    val shockItem by lazy {
        ShockItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SHOCK)
            }
        }
    }

    //震动次数设置

    val shockSettingsItem by lazy {
        ShockSettingsItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SHOCK_SETTINGS)
            }
        }
    }

    //背光

    val backLightItem by lazy {
        BacklightItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.BACKLIGHT)
            }
        }
    }

    //手势唤醒

    val gestureWakeItem by lazy {
        GestureWakeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GESTURE_WAKE)
            }
        }
    }

    //心率监测

    val hrMonitoringItem by lazy {
        HrMonitoringItem().apply {
            setItemClick {
                // Products with HR configuration support get the new monitoring screen; others
                // fall back to HR_MONITORING.
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportHrConfig()) Router.HR_MONITORING_NEW else Router.HR_MONITORING)
            }
        }
    }

    //监测体温

    val tempMonitoringItem by lazy {
        TempMonitoringItem().apply {
            setItemClick {
                // Temperature monitoring works the same way: TEMP_MONITORING2 when temperature
                // configuration is supported, else the original screen.
                Router.navigate(this@DeviceFragment, if (ProductManager.isSupportTempConfig()) Router.TEMP_MONITORING2 else Router.TEMP_MONITORING)
            }
        }
    }

    //女性关心

    /**
     * Built from HealthCareItem, but it is held as girlCareItem and routes to GIRL_CARE.
     */
    val girlCareItem by lazy {
        HealthCareItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.GIRL_CARE)
            }
        }
    }

    //远程拍照

    val remoteCameraItem by lazy {
        RemoteCameraItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.REMOTE_CAMERA)
            }
        }
    }

    //语言设置

    val languageItem by lazy {
        LanguageItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.LANGUAGE)
            }
        }
    }

    //固件升级

    val firmwareItem by lazy {
        FirmwareItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.FIRMWARE)
            }
        }
    }

    //AGPS升级

    /**
     * Tapping runs the AGPS file check, shows a confirm dialog and, after OK, starts the upload
     * with a progress popup.
     */
    val aGPSUpgradeItem by lazy {
        AGPSUpgradeItem().apply {
            setItemClick {
                // checkAgpsFile runs on the IO executor, and its Boolean result is handed back
                // through executeInHandler before any dialog or toast is built from it.
                Tasks.executeInIO {
                    val isAgpsFileReady = BleDeviceManager.checkAgpsFile(com.bestmafen.androidbase.BaseApp.instance.applicationContext)
                    Tasks.executeInHandler {
                        // A true result opens the confirmation dialog; a false result only shows
                        // the tips_fail2 toast and uploads nothing.
                        if (isAgpsFileReady) {
                            AlertDialog.Builder(requireContext())
                                .setTitle(R.string.tips_tips)
                                .setMessage(R.string.agps_confirm)
                                .setPositiveButton(R.string.tips_ok) { _, _ ->
                                    if (BleDeviceManager.isConnected()) {
                                        // The popup is stored in mAGpsPopup before it is shown, so
                                        // progress events that arrive once the upload starts can
                                        // find it.
                                        setProgressBackCallBack(null).apply { mAGpsPopup = this }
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

    //同步联系人

    val syncContactItem by lazy {
        SyncContactItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SYNC_CONTACT)
            }
        }
    }

    //MAC二维码

    val macQrcodeItem by lazy {
        MacQrcodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.QR_CODE)
            }
        }
    }

    //待机工具

    val standbySetItem by lazy {
        StandbySetItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.STANDBY_SET)
            }
        }
    }

    //手表密码设置

    val watchPasswordItem by lazy {
        WatchPasswordItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WATCH_PASSWORD)
            }
        }
    }

    //核酸码

    val nucleicAcidCodeItem by lazy {
        NucleicAcidCodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.NUCLEIC_ACID_CODE)
            }
        }
    }

    //我的乘车码

    val myCardCodeItem by lazy {
        MyCardCodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MY_CARD_CODE)
            }
        }
    }

    val myCardCode2Item by lazy {
        MyCardCode2Item().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MY_CARD_CODE2)
            }
        }
    }

    //我的收款码

    val receiptCodeItem by lazy {
        ReceiptCodeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.RECEIPT_CODE)
            }
        }
    }

    val receiptCode2Item by lazy {
        ReceiptCode2Item().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.RECEIPT_CODE2)
            }
        }
    }

    //支付宝设置

    val alipaySetItem by lazy {
        AlipaySetItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.ALIPAY_SET)
            }
        }
    }

    //开机图

    val logoFileItem by lazy {
        CustomLogoItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.CUSTOM_LOGO)
            }
        }
    }

    //解除绑定

    /**
     * Unbind behaviour depends on connection state, project flags and the Android version.
     */
    val unpairItem by lazy {
        UnpairItem().apply {
            setOnUnbindListener {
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

    //音乐控制

    val musicControlItem by lazy {
        MusicControlItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.MUSIC_CONTROL)
            }
        }
    }

    //股票

    val stockMarketItem by lazy {
        StockMarketItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.STOCK_MARKET)
            }
        }
    }

    //世界时钟

    val worldClockItem by lazy {
        WorldClockItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.WORLD_CLOCK)
            }
        }
    }

    //导航

    /**
     * No click handler is attached here, so tapping this row routes nowhere from this fragment.
     */
    val navigationItem by lazy {
        NavigationItem()
    }

    //语音

    val voiceItem by lazy {
        VoiceItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.VOICE)
            }
        }
    }

    //音乐管理

    val musicManagerItem by lazy {
        MusicManagerItem()
            .apply {
                setItemClick {
                    Router.navigate(this@DeviceFragment, Router.MUSIC_MANAGER)
                }
            }
    }

    //电子书管理

    val ebookManagerItem by lazy {
        EBookManagerItem().apply {
            setItemClick {
                // Opens the second memory e-book manager screen, not a separate e-book route.
                Router.navigate(this@DeviceFragment, Router.MEMORY_EBOOK_MANAGER2)
            }
        }
    }

    //Sos管理

    val sosManagerItem by lazy {
        SOSManagerItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SOS_MANAGER)
            }
        }
    }

    //坠倒提醒

    val fallManagerItem by lazy {
        FallManagerItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.FALL_MANAGER)
            }
        }
    }

    //存储空间设置

    val memoryManagerItem by lazy {
        MemoryManagerItem().apply {
            setItemClick {
                // Force-update projects open MEMORY_MANAGER2; all others open MEMORY_MANAGER.
                Router.navigate(this@DeviceFragment, if (ProjectManager.isForceUpdate) Router.MEMORY_MANAGER2 else Router.MEMORY_MANAGER)
            }
        }
    }

    //短信快速回复

    val smsQuickReplyItem by lazy {
        SMSQuickReplyItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SMS_QUICK_REPLY)
            }
        }
    }

    //省电模式

    val powerSaveModeItem by lazy {
        PowerSaveModeItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.POWER_SAVE_MODE)
            }
        }
    }

    //日程

    val scheduleItem by lazy {
        ScheduleItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.SCHEDULE)
            }
        }
    }

    //录音

    val recordingItem by lazy {
        RecordingItem().apply {
            setItemClick {
                Router.navigate(this@DeviceFragment, Router.RECORDING)
            }
        }
    }

    /**
     * Set only by the AGPS confirm handler just before the popup is shown, so bleHandleCallback
     * can write progress into it and dismiss it. It stays null until the first upload is
     * confirmed, and the progress callback checks for that.
     */
    internal var mAGpsPopup: ProgressPopup? = null

    var mAntiLostSetPopup: SingleChoicePopup? = null

    var mShockPopup: SingleChoicePopup? = null

    var mBacklightPopup: SingleChoicePopup? = null

    var mBacklightPopup2: IntValuePickerPopup? = null

    var mTimeFormatPopup: SingleChoicePopup? = null

    var mDateFormatPopup: SingleChoicePopup? = null

    var mNoDisturbPopup: SingleChoicePopup? = null

    /**
     * The private popup references can only be assigned and shown from code inside this class.
     */
    private var mNoDisturb2Popup: SingleChoicePopup? = null

    /**
     * Built once on the first successful pass through showPairTypePop and reused after that, so
     * its two callbacks are fixed when it is first created.
     */
    internal var mSelectPairPopup: SelectPairPopup? = null

    var mNotificationLightScreenPopup: SingleChoicePopup? = null

    private var mNotificationPopup: MessagePopup? = null

    /**
     * Confirmation popup for the QR pairing flow. mBleHandleCallback dismisses it when pairing
     * fails or when the firmware version arrives; a null value makes each dismiss a no-op.
     */
    var mConfirmPopup: PairConfirmPopup? = null

    private var mPermissionPopup: MessagePopup? = null

    /**
     * Built lazily on the first pairing event and reused for later ones, so its buttons and texts
     * are set only once.
     */
    private var mBindDeviceRemindPopup: MessagePopup? = null

    /**
     * Open, so a subclass can supply its own popup in place of this null default.
     */
    open var mUnbindPopup: MessagePopup? = null

    private var mHIDPopup: MessagePopup? = null

    var mMacQrcodePopup: SingleChoicePopup? = null

    var mStandbySetPopup: SingleChoicePopup? = null

    var mIncomingCallPopup: SingleChoicePopup? = null

    var mIncomingCallRingtPopup: SingleChoicePopup? = null

    var mGameTimeSetPopup: SingleChoicePopup? = null

    var mPowerSaveModeSetPopup: SingleChoicePopup? = null

    var mWearWayPopup:SingleChoicePopup ?= null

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
                if (mAGpsPopup?.isShowing == true)
                    mAGpsPopup?.dismiss()
            }
        }

    }

    /**
     * Registers the callback with the shared BleConnector when the fragment initialises.
     */
    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    /**
     * Keeps the superclass handling and then only logs the new multi-window state.
     */
    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
        LogUtils.d("test onMultiWindowModeChanged $isInMultiWindowMode")
    }

    override fun initView() {
        super.initView()
        // With no item animator, RecyclerView applies item changes immediately instead of
        // animating them.
        recyclerView.itemAnimator = null
        // The flag is read with a default of false, so a missing key never triggers the search
        // path.
        if (MyPreference.objectEditor.getBoolean("IS_START_SEARCH", false)) {
            // The flag is cleared before the bound check, so it fires at most once even when a
            // device is already bound and toAddDevice is skipped.
            MyPreference.objectEditor.put("IS_START_SEARCH", false)
            // toAddDevice runs only when BleConnector reports no bound device, so a fragment
            // opened with a bound device skips it.
            if (!BleConnector.isBound()) {
                toAddDevice()
            }
        }
        // The list is captured here, after the search-flag handling and before checkAppAvailable,
        // and initView does not refresh it.
        showList = getItems()
        checkAppAvailable()
    }

    @Subscriber(tag = "code_pair_change")
    fun onCodePairChange(data: Any) {
        LogUtils.d("onCodePairChange isScanQrcode=$isScanQrcode")
        isScanQrcode = false
        // The popup has no negative button and cannot be cancelled, so confirming is the only way
        // out, and confirming starts the firmware and language reminder chain.
        if (mBindDeviceRemindPopup == null) {
            mBindDeviceRemindPopup =
                MessagePopup(mActivity).also {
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
            // CODE_GUIDE is handled in onActivityResult, which runs the same twoPopup(true)
            // chain after the guide returns OK, unless the device is an other device.
            startActivityForResult(Intent(activity!!, AppGuideActivity::class.java), CODE_GUIDE)
        } else {
            // Waits 2000 ms before showing the reminder. If showing it throws, the chain skips
            // straight to fourPopup so the later steps still run.
            Handler().postDelayed({
                try {
                    if (rootView != null) {
                        mBindDeviceRemindPopup?.showAlignBottom(rootView)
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
            override fun onSuccess(data: Any) {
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

    /** The end of a QR pairing (bindDone) goes on as a code pairing. */
    @Subscriber(tag = "show_theme_recommend")
    fun showThemeRecommend(data: Any) = onCodePairChange(data)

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
            infoItem,
            dialItem,
            messagePushItem,
            SplitLine4DPItem(),
            incomingCallItem,
            antiLostItem,
            noDisturbItem,
            noDisturb2Item,
            doubleClickScreenItem,
            alarmClockItem,
            gameTimeSetItem,
            medicationAlarmItem,
            sedentarinessItem,
            drinkWaterItem,
            bloodOxyGenItem,
            washItem,
            measureUnitItem,
            dateFormatItem,
            timeFormatItem,
            pressureItem,
            standbyWatchFaceItem,
            SplitLine4DPItem(),
            shockItem,
            shockSettingsItem,
            backLightItem,
            gestureWakeItem,
            wearWayItem,
            hrMonitoringItem,
            tempMonitoringItem,
            musicControlItem,
            gameSettingsItem,
            findWatchItem,
            smsQuickReplyItem,
            SplitLine4DPItem(),
            scheduleItem,
            recordingItem,
            girlCareItem,
            sosManagerItem,
            fallManagerItem,
            memoryManagerItem,
            remoteCameraItem,
            languageItem,
            firmwareItem,
            aGPSUpgradeItem,
            syncContactItem,
            macQrcodeItem,
            stockMarketItem,
            worldClockItem,
            logoFileItem,
            watchPasswordItem,
            powerSaveModeItem,
            standbySetItem,
            alipaySetItem,
            navigationItem,
            voiceItem,
            musicManagerItem,
            ebookManagerItem,
            incomingCallRingItem,
            notificationLightScreenItem,
            SplitLine4DPItem(),
            nucleicAcidCodeItem,
            myCardCodeItem,
            myCardCode2Item,
            receiptCodeItem,
            receiptCode2Item,
            unpairItem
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
        mPermissionPopup?.showAlignBottom(rootView)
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
                CODE_PAIR, CODE_MUTIL_DEVICE -> {
                    isBindDevice = false
                    onCodePairChange(Any())
                }

                CODE_GUIDE, CODE_USE_GUIDE -> {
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

                CODE_ENABLE_BLUETOOTH -> {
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
                            it.showAlignBottom(rootView)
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
                        it.showAlignBottom(rootView)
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
                        }.also { it.showAlignBottom(rootView) }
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
        DeviceInfoChecker.checkApp { message: String ->
            Handler().postDelayed({
                MessagePopup(mActivity).also {
                    it.mTitle = R.string.tip
                    it.mContentText = message
                    it.mCancelable = false
                    it.setNeg(null)
                    it.setPos(R.string.copy_content, CopyAppStringAction(message))
                }.also { it.showAlignBottom(rootView) }
            }, 2000)
        }
    }

    internal fun checkVersionByClickFirmware() {
        // A successful check (a newer version) opens the firmware update. A failure, also when
        // nothing is newer, is reported to the user as already being on the latest version.
        DeviceInfoChecker.checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion?>() {
            override fun onSuccess(firmwareVersion: FirmwareVersion?) {
                toFirmwareUpdate()
            }

            override fun onFailure(error: String) {
                ToastUtils.showLong(R.string.already_the_latest_version)
            }
        })
    }

    /**
     * Posts "CLASSIC_CONNECT_FLAG" 3000 ms later through a Handler bound to the calling thread's
     * looper.
     */
    fun fourPopup() {
        Handler().postDelayed({ postEvent("CLASSIC_CONNECT_FLAG") }, 3000)
    }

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
                    doBle { DeviceInfoChecker.checkExtraPackVersion(mActivity) }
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
                    DeviceInfoChecker.checkExtraPackVersion(mActivity)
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

    // The reminders after a binding end here: a watch that pairs as an input device then asks the
    // user to finish that pairing in the Bluetooth settings.
    @Subscriber(tag = "CLASSIC_CONNECT_FLAG")
    fun onClassicConnect(data: Any) {
        if (ProductManager.isSupportHID()) showHIDPopup()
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
                // CODE_ENABLE_BLUETOOTH asks the system to enable Bluetooth. If the intent cannot
                // be started, the catch shows a toast and logs the error, and the method still
                // returns.
                toActionForResult(BluetoothAdapter.ACTION_REQUEST_ENABLE, CODE_ENABLE_BLUETOOTH)
            } catch (e: Exception) {
                ToastUtils.showLong("Please turn on bluetooth")
                BleLog.e("requestEnableBluetooth -> " + e.message)
            }
            return
        }

        // 检测定位服务是否开启
        val locationManager = mActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only the GPS provider is checked. If it is off, the location settings screen opens with
        // CODE_LOCATION_SERVER.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            val locationSettingsIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivityForResult(locationSettingsIntent, CODE_LOCATION_SERVER)
            return
        }

        if (mSelectPairPopup == null) {
            val popup = SelectPairPopup(mActivity)
            popup.mOnSelectFromQrcode = {
                // The popup is dismissed only after camera permission is granted, so a
                // denial leaves it open for another choice.
                PermissionUtils.permission(PermissionConstants.CAMERA).request2(
                    getString(R.string.camera_explain_title),
                    getString(R.string.camera_explain_content), PairTypePermissionAction(this, popup))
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
        Timer().schedule(500) {
            ToastUtils.showLong(R.string.bind_success)
            postEvent("show_theme_recommend")
        }
    }

    fun toAddDevice(name: String? = null, mac: String = "") {
        // An empty mac means manual search, started with CODE_PAIR. A non-empty mac comes
        // from a QR code and connects directly.
        if (TextUtils.isEmpty(mac)) {
            isScanQrcode = false
            isBindDevice = true
            startActivityForResult(Intent(activity!!, AddDeviceActivity::class.java), CODE_PAIR)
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
                Timer().schedule(200) {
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
