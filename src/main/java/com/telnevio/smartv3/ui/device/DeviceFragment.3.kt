/*
 * Builds the device settings screen as a recycler list in which every device feature is a lazily
 * created item object, most of them a plain BaseDeviceItem and the rest a dedicated subclass. init
 * registers a callback with BleConnector. initView then turns off item animations and handles a
 * one-shot search flag kept in MyPreference. After that it stores the result of getItems() in
 * showList and calls checkAppAvailable(). The item fields and popups are public or open, so
 * subclasses and item code can reach them.
 */
package com.telnevio.smartv3.ui.device

import android.os.Bundle
import android.view.View
import com.angcyo.dsladapter.DslAdapterItem
import com.bestmafen.androidbase.recycler.BaseDSLRecyclerFragment
import com.blankj.utilcode.util.LogUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.PairConfirmPopup
import com.telnevio.smartv3.ui.device.item.AGPSUpgradeItem
import com.telnevio.smartv3.ui.device.item.AlarmClockItem
import com.telnevio.smartv3.ui.device.item.BaseDeviceItem
import com.telnevio.smartv3.ui.device.item.BloodOxyGenItem
import com.telnevio.smartv3.ui.device.item.DialItem
import com.telnevio.smartv3.ui.device.item.DoubleClickScreenItem
import com.telnevio.smartv3.ui.device.item.DrinkWaterItem
import com.telnevio.smartv3.ui.device.item.EBookManagerItem
import com.telnevio.smartv3.ui.device.item.FindWatchItem
import com.telnevio.smartv3.ui.device.item.FirmwareItem
import com.telnevio.smartv3.ui.device.item.GameSettingsItem
import com.telnevio.smartv3.ui.device.item.InfoItem
import com.telnevio.smartv3.ui.device.item.LanguageItem
import com.telnevio.smartv3.ui.device.item.MeasureUnitItem
import com.telnevio.smartv3.ui.device.item.MedicationAlarmItem
import com.telnevio.smartv3.ui.device.item.MemoryManagerItem
import com.telnevio.smartv3.ui.device.item.MessagePushItem
import com.telnevio.smartv3.ui.device.item.MusicManagerItem
import com.telnevio.smartv3.ui.device.item.NFCGuideItem
import com.telnevio.smartv3.ui.device.item.NavigationItem
import com.telnevio.smartv3.ui.device.item.NoDisturb2Item
import com.telnevio.smartv3.ui.device.item.NoDisturbItem
import com.telnevio.smartv3.ui.device.item.PressureItem
import com.telnevio.smartv3.ui.device.item.RecordingItem
import com.telnevio.smartv3.ui.device.item.RemoteCameraItem
import com.telnevio.smartv3.ui.device.item.SMSQuickReplyItem
import com.telnevio.smartv3.ui.device.item.SOSManagerItem
import com.telnevio.smartv3.ui.device.item.ScheduleItem
import com.telnevio.smartv3.ui.device.item.SedentarinessItem
import com.telnevio.smartv3.ui.device.item.ShockSettingsItem
import com.telnevio.smartv3.ui.device.item.StandbyWatchFaceItem
import com.telnevio.smartv3.ui.device.item.StockMarketItem
import com.telnevio.smartv3.ui.device.item.SyncContactItem
import com.telnevio.smartv3.ui.device.item.UnpairItem
import com.telnevio.smartv3.ui.device.item.VoiceItem
import com.telnevio.smartv3.ui.device.item.WashItem
import com.telnevio.smartv3.ui.device.item.WatchPasswordItem
import com.telnevio.smartv3.ui.device.item.WorldClockItem
import com.telnevio.smartv3.util.MyPreference
import com.valrevia.smable3.component.BleConnector
import com.valrevia.smable3.component.BleHandleCallback

/**
 * Open, so a subclass can override rootView and mUnbindPopup and inherit the whole item set and
 * startup order.
 */
open class DeviceFragment : BaseDSLRecyclerFragment() {
    //新添加的功能在这里添加

    //设备标识部分
    open val rootView: View by lazy { View.inflate(requireContext(), R.layout.fragment_device, null) }
    /**
     * Each item is built the first time it is read and reused afterwards, so an item that is never
     * read is never created.
     */
    val infoItem by lazy { InfoItem() }
    val dialItem by lazy { DialItem() }
    val messagePushItem by lazy { MessagePushItem() }
    /**
     * A plain BaseDeviceItem with no subclass behaviour, like the other toggle-style entries
     * declared this way.
     */
    val antiLostItem by lazy { BaseDeviceItem() }

    //来电提醒
    val incomingCallItem by lazy { BaseDeviceItem() }

    //通知亮屏
    val notificationLightScreenItem by lazy { BaseDeviceItem() }

    //12小时/24小时
    val timeFormatItem by lazy { BaseDeviceItem() }

    //日期格式
    val dateFormatItem by lazy { BaseDeviceItem() }

    //佩戴方式
    val wearWayItem by lazy { BaseDeviceItem() }

    //类型1
    val noDisturbItem by lazy { NoDisturbItem() }

    //类型2
    val noDisturb2Item by lazy { NoDisturb2Item() }

    //双击亮屏
    val doubleClickScreenItem by lazy { DoubleClickScreenItem() }

    //来电振动
    val incomingCallRingItem by lazy { BaseDeviceItem() }

    //闹钟
    val alarmClockItem by lazy { AlarmClockItem() }

    //NFC指南
    val nfcGuideItem by lazy { NFCGuideItem() }

    //游戏勿扰时段
    val gameTimeSetItem by lazy { BaseDeviceItem() }

    //用药提醒
    val medicationAlarmItem by lazy { MedicationAlarmItem() }

    //久坐提醒
    val sedentarinessItem by lazy { SedentarinessItem() }

    //找表
    val findWatchItem by lazy { FindWatchItem() }

    //喝水提醒
    val drinkWaterItem by lazy { DrinkWaterItem() }

    //血氧监测
    val bloodOxyGenItem by lazy { BloodOxyGenItem() }

    //压力
    val pressureItem by lazy { PressureItem() }

    //待机屏
    val standbyWatchFaceItem by lazy { StandbyWatchFaceItem() }

    //洗手
    val washItem by lazy { WashItem() }

    //游戏面板设置
    val gameSettingsItem by lazy { GameSettingsItem() }

    // 单位设置
    val measureUnitItem by lazy { MeasureUnitItem() }

    //震动
    val shockItem by lazy { BaseDeviceItem() }

    //震动次数设置
    val shockSettingsItem by lazy { ShockSettingsItem() }

    //背光
    val backLightItem by lazy { BaseDeviceItem() }

    //手势唤醒
    val gestureWakeItem by lazy { BaseDeviceItem() }

    //心率监测
    val hrMonitoringItem by lazy { BaseDeviceItem() }

    //监测体温
    val tempMonitoringItem by lazy { BaseDeviceItem() }

    //女性关心
    val girlCareItem by lazy { BaseDeviceItem() }

    //远程拍照
    val remoteCameraItem by lazy { RemoteCameraItem() }

    //语言设置
    val languageItem by lazy { LanguageItem() }

    //固件升级
    val firmwareItem by lazy { FirmwareItem() }

    //AGPS升级
    val aGPSUpgradeItem by lazy { AGPSUpgradeItem() }

    //同步联系人
    val syncContactItem by lazy { SyncContactItem() }

    //MAC二维码
    val macQrcodeItem by lazy { BaseDeviceItem() }

    //待机工具
    val standbySetItem by lazy { BaseDeviceItem() }

    //手表密码设置
    val watchPasswordItem by lazy { WatchPasswordItem() }

    //核酸码
    val nucleicAcidCodeItem by lazy { BaseDeviceItem() }

    //我的乘车码
    val myCardCodeItem by lazy { BaseDeviceItem() }

    /**
     * A separate BaseDeviceItem instance from myCardCodeItem, since every lazy delegate creates
     * its own object.
     */
    val myCardCode2Item by lazy { BaseDeviceItem() }

    //我的收款码
    val receiptCodeItem by lazy { BaseDeviceItem() }

    /**
     * A separate instance from receiptCodeItem, created on its own first read.
     */
    val receiptCode2Item by lazy { BaseDeviceItem() }

    //支付宝设置
    val alipaySetItem by lazy { BaseDeviceItem() }

    //开机图
    val logoFileItem by lazy { BaseDeviceItem() }

    //解除绑定
    val unpairItem by lazy { UnpairItem() }

    //音乐控制
    val musicControlItem by lazy { BaseDeviceItem() }

    //股票
    val stockMarketItem by lazy { StockMarketItem() }

    //世界时钟
    val worldClockItem by lazy { WorldClockItem() }

    //导航
    val navigationItem by lazy { NavigationItem() }

    //语音
    val voiceItem by lazy { VoiceItem() }

    //音乐管理
    val musicManagerItem by lazy { MusicManagerItem() }

    //电子书管理
    val ebookManagerItem by lazy { EBookManagerItem() }

    //Sos管理
    val sosManagerItem by lazy { SOSManagerItem() }

    //坠倒提醒
    val fallManagerItem by lazy { BaseDeviceItem() }

    //存储空间设置
    val memoryManagerItem by lazy { MemoryManagerItem() }

    //短信快速回复
    val smsQuickReplyItem by lazy { SMSQuickReplyItem() }

    //省电模式
    val powerSaveModeItem by lazy { BaseDeviceItem() }

    //日程
    val scheduleItem by lazy { ScheduleItem() }

    //录音
    val recordingItem by lazy { RecordingItem() }

    /**
     * Starts false, and nothing in this class changes it.
     */
    var isBindDevice = false

    /**
     * Starts false, and nothing in this class changes it.
     */
    var isScanQrcode = false

    /**
     * Stays null until something assigns a popup, so readers must handle the null case.
     */
    var mConfirmPopup: PairConfirmPopup? = null

    /**
     * Open, so a subclass can supply its own popup in place of this null default.
     */
    open var mUnbindPopup: MessagePopup? = null

    /**
     * Accessing this before initView assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var showList: List<DslAdapterItem>

    /**
     * An object with no overridden members, so it relies only on whatever defaults
     * BleHandleCallback provides.
     */
    private val mBleHandleCallback = object : BleHandleCallback {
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

}
