/*
 * Declares a recycler-list fragment built on BaseDSLRecyclerFragment that holds device-screen
 * state. The state is a set of activity request codes, two private flags, a list of DslAdapterItem
 * rows, and many item objects that are each built lazily on first access. It also keeps nullable
 * references to popup dialogs, which stay null until something assigns them. Nothing here sets an
 * order of calls, except that the view-backed property may only be read once the fragment's view
 * exists.
 */
package com.telnevio.smartv3.ui.device

import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.telnevio.smartv3.pop.IntValuePickerPopup
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.telnevio.smartv3.pop.ProgressPopup
import com.telnevio.smartv3.pop.SelectPairPopup
import com.telnevio.smartv3.pop.SingleChoicePopup

class DeviceFragment : BaseDSLRecyclerFragment() {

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
     * Both private flags start as false and can only be read or changed from inside this class.
     */
    private var isBindDevice = false
    private var isScanQrcode = false
    /**
     * This is public and mutable and starts at 0L, so any code holding the fragment can read or
     * overwrite it.
     */
    var lastClickTime = 0L
    /**
     * The list stays null until it is assigned, so readers must handle the null case before
     * iterating.
     */
    var showList: List<DslAdapterItem>? = null
    /**
     * The first access must come after the fragment's view has been created, otherwise requireView
     * throws IllegalStateException. The lazy delegate then caches that first view and returns it
     * on every later access.
     */
    val rootView by lazy { requireView() }
    /**
     * Each item below is constructed only when its property is first read, and the same instance
     * is returned afterwards. Kotlin's default lazy is synchronized, so concurrent first reads
     * still build just one instance.
     */
    val infoItem by lazy { InfoItem() }
    val dialItem by lazy { DialItem() }
    val messagePushItem by lazy { MessagePushItem() }
    val antiLostItem by lazy { AntiLostItem() }
    val incomingCallItem by lazy { IncomingCallItem() }
    val notificationLightScreenItem by lazy { NotificationLightScreenItem() }
    val timeFormatItem by lazy { TimeFormatItem() }
    val dateFormatItem by lazy { DateFormatItem() }
    val wearWayItem by lazy { WearWayItem() }
    val noDisturbItem by lazy { NoDisturbItem() }
    val noDisturb2Item by lazy { NoDisturb2Item() }
    val doubleClickScreenItem by lazy { DoubleClickScreenItem() }
    val incomingCallRingItem by lazy { IncomingCallRingItem() }
    val alarmClockItem by lazy { AlarmClockItem() }
    val nfcGuideItem by lazy { NfcGuideItem() }
    val gameTimeSetItem by lazy { GameTimeSetItem() }
    val medicationAlarmItem by lazy { MedicationAlarmItem() }
    val sedentarinessItem by lazy { SedentarinessItem() }
    val findWatchItem by lazy { FindWatchItem() }
    val drinkWaterItem by lazy { DrinkWaterItem() }
    val bloodOxyGenItem by lazy { BloodOxyGenItem() }
    val pressureItem by lazy { PressureItem() }
    val standbyWatchFaceItem by lazy { StandbyWatchFaceItem() }
    val washItem by lazy { WashItem() }
    val gameSettingsItem by lazy { GameSettingsItem() }
    val measureUnitItem by lazy { MeasureUnitItem() }
    val shockItem by lazy { ShockItem() }
    val shockSettingsItem by lazy { ShockSettingsItem() }
    val backLightItem by lazy { BackLightItem() }
    val gestureWakeItem by lazy { GestureWakeItem() }
    val hrMonitoringItem by lazy { HrMonitoringItem() }
    val tempMonitoringItem by lazy { TempMonitoringItem() }
    val girlCareItem by lazy { GirlCareItem() }
    val remoteCameraItem by lazy { RemoteCameraItem() }
    val languageItem by lazy { LanguageItem() }
    val firmwareItem by lazy { FirmwareItem() }
    val aGPSUpgradeItem by lazy { AGPSUpgradeItem() }
    val syncContactItem by lazy { SyncContactItem() }
    val macQrcodeItem by lazy { MacQrcodeItem() }
    val standbySetItem by lazy { StandbySetItem() }
    val watchPasswordItem by lazy { WatchPasswordItem() }
    val nucleicAcidCodeItem by lazy { NucleicAcidCodeItem() }
    val myCardCodeItem by lazy { MyCardCodeItem() }
    val myCardCode2Item by lazy { MyCardCode2Item() }
    val receiptCodeItem by lazy { ReceiptCodeItem() }
    val receiptCode2Item by lazy { ReceiptCode2Item() }
    val alipaySetItem by lazy { AlipaySetItem() }
    val logoFileItem by lazy { LogoFileItem() }
    val unpairItem by lazy { UnPairItem() }
    val musicControlItem by lazy { MusicControlItem() }
    val stockMarketItem by lazy { StockMarketItem() }
    val worldClockItem by lazy { WorldClockItem() }
    val navigationItem by lazy { NavigationItem() }
    val voiceItem by lazy { VoiceItem() }
    val musicManagerItem by lazy { MusicManagerItem() }
    val ebookManagerItem by lazy { EbookManagerItem() }
    val sosManagerItem by lazy { SosManagerItem() }
    val fallManagerItem by lazy { FallManagerItem() }
    val memoryManagerItem by lazy { MemoryManagerItem() }
    val smsQuickReplyItem by lazy { SmsQuickReplyItem() }
    val powerSaveModeItem by lazy { PowerSaveModeItem() }
    val scheduleItem by lazy { ScheduleItem() }
    val recordingItem by lazy { RecordingItem() }
    /**
     * Every popup reference starts as null, and callers must null-check it or assign one before
     * use. Public ones can be set from outside the fragment.
     */
    var mAGpsPopup: ProgressPopup? = null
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
    var mSelectPairPopup: SelectPairPopup? = null
    var mNotificationLightScreenItem: SingleChoicePopup? = null
    private var mNotificationPopup: MessagePopup? = null
    private var mConfirmPopup: PairConfirmPopup? = null
    private var mPermissionPopup: MessagePopup? = null
    private var mBindDeviceRemindPopup: MessagePopup? = null
    private var mUnbindPopup: MessagePopup? = null
    private var mHIDPopup: MessagePopup? = null
    var mMacQrcodePopup: SingleChoicePopup? = null
    var mStandbySetPopup: SingleChoicePopup? = null
    var mIncomingCallPopup: SingleChoicePopup? = null
    var mIncomingCallRingtPopup: SingleChoicePopup? = null
    var mGameTimeSetPopup: SingleChoicePopup? = null
    var mPowerSaveModeSetPopup: SingleChoicePopup? = null
    var mWearWayPopup:SingleChoicePopup ?= null

    /**
     * This and the next property are anonymous objects with no members. Each is created once, when
     * the fragment instance is constructed, and kept for the fragment's lifetime.
     */
    private val mBleHandleCallback = object {
    }

    private val bleHandleCallback = object {
    }

}
