/*
 * Defines the device screen's simple rows. Most are a BaseDeviceItem with only a title string, so
 * they show only while a watch is bound and their value is never set. SwitchDeviceItem also reads
 * an int the BLE cache holds under its BleKey and shows the matching entry of the enable string
 * array; two rows use it. SplitLine4DPItem is a plain spacer with its own layout.
 */
package com.telnevio.smartv3.ui.device.item

import com.bestmafen.androidbase.dsl.BaseDslItem
import com.telnevio.smartv3.R
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.component.BleCache

/** A 4 dp gap between groups of rows. */
class SplitLine4DPItem : BaseDslItem() {
    /**
     * It extends BaseDslItem directly, so BaseDeviceItem's bound-only visibility does not apply to
     * it.
     */
    override fun layoutId() = R.layout.item_split_line
}

/** A switch kept on the watch: the row shows it as on or off. */
open class SwitchDeviceItem(title: Int, private val mKey: BleKey) : BaseDeviceItem(title) {
    override fun initView() {
        // super first sets the row's visibility from the binding state, then the value is filled.
        super.initView()
        // This runs only once bindView has stored a holder; before that mHolder is null and the
        // value stays as it was.
        mHolder?.itemView?.context?.resources?.getStringArray(R.array.enable)?.let {
            // The cached int is used as an index into the enable array. A value outside the array,
            // negative or too large, shows an empty text instead of throwing: with a two-entry
            // array, a cached 2 gives "".
            setValue(it.getOrElse(BleCache.getInt(mKey)) { "" })
        }
    }
}

/**
 * Each switch row pairs a title with the BleKey whose cached value it shows.
 */
class IncomingCallRingItem : SwitchDeviceItem(R.string.incoming_call_ring, BleKey.INCOMING_CALL_RING)
class NotificationLightScreenItem : SwitchDeviceItem(R.string.notification_light_screen, BleKey.NOTIFICATION_LIGHT_SCREEN_SET)

/**
 * The rows from here on only set a title. Some share one string, such as NoDisturbItem and
 * NoDisturb2Item or MyCardCodeItem and MyCardCode2Item, and differ only by class.
 */
class DialItem : BaseDeviceItem(R.string.item_dial)
class MessagePushItem : BaseDeviceItem(R.string.item_message_push)
class AntiLostItem : BaseDeviceItem(R.string.item_anti_lost)
class IncomingCallItem : BaseDeviceItem(R.string.item_incoming_call)
class TimeFormatItem : BaseDeviceItem(R.string.item_time_format)
class DateFormatItem : BaseDeviceItem(R.string.item_date_format)
class WearWayItem : BaseDeviceItem(R.string.item_wear_way)
class NoDisturbItem : BaseDeviceItem(R.string.item_no_disturb)
class NoDisturb2Item : BaseDeviceItem(R.string.item_no_disturb)
class DoubleClickScreenItem : BaseDeviceItem(R.string.item_double_click_screen)
class AlarmClockItem : BaseDeviceItem(R.string.item_alarm_clock)
class NFCGuideItem : BaseDeviceItem(R.string.item_nfc_guide)
class GameTimeSetItem : BaseDeviceItem(R.string.item_game_time)
class MedicationAlarmItem : BaseDeviceItem(R.string.item_medication_alarm)
class SedentarinessItem : BaseDeviceItem(R.string.item_sedentariness)
class FindWatchItem : BaseDeviceItem(R.string.item_find_watch)
class DrinkWaterItem : BaseDeviceItem(R.string.item_drink_water)
class BloodOxyGenItem : BaseDeviceItem(R.string.item_blood_oxygen)
class PressureItem : BaseDeviceItem(R.string.item_pressure)
class StandbyWatchFaceItem : BaseDeviceItem(R.string.item_standby_watch_face)
class WashItem : BaseDeviceItem(R.string.item_wash)
class GameSettingsItem : BaseDeviceItem(R.string.item_game_settings)
class MeasureUnitItem : BaseDeviceItem(R.string.item_measure_unit)
class ShockItem : BaseDeviceItem(R.string.item_shock)
class ShockSettingsItem : BaseDeviceItem(R.string.item_shock_settings)
class BacklightItem : BaseDeviceItem(R.string.item_backlight)
class GestureWakeItem : BaseDeviceItem(R.string.item_gesture_wake)
class HrMonitoringItem : BaseDeviceItem(R.string.item_hr_monitoring)
class TempMonitoringItem : BaseDeviceItem(R.string.item_temp_monitoring)
class HealthCareItem : BaseDeviceItem(R.string.item_health_care)
class RemoteCameraItem : BaseDeviceItem(R.string.item_remote_camera)
class LanguageItem : BaseDeviceItem(R.string.item_language)
class FirmwareItem : BaseDeviceItem(R.string.item_firmware)
class AGPSUpgradeItem : BaseDeviceItem(R.string.item_agps)
class SyncContactItem : BaseDeviceItem(R.string.item_sync_contact)
class MacQrcodeItem : BaseDeviceItem(R.string.item_mac_qrcode)
class StandbySetItem : BaseDeviceItem(R.string.item_standby_set)
class WatchPasswordItem : BaseDeviceItem(R.string.item_watch_password)
class NucleicAcidCodeItem : BaseDeviceItem(R.string.nucleic_acid_code)
class MyCardCodeItem : BaseDeviceItem(R.string.item_my_card_code)
class MyCardCode2Item : BaseDeviceItem(R.string.item_my_card_code)
class ReceiptCodeItem : BaseDeviceItem(R.string.item_receipt_code)
class ReceiptCode2Item : BaseDeviceItem(R.string.item_receipt_code)
class AlipaySetItem : BaseDeviceItem(R.string.item_alipay)
class CustomLogoItem : BaseDeviceItem(R.string.item_custom_logo)
class MusicControlItem : BaseDeviceItem(R.string.item_music_control)
class StockMarketItem : BaseDeviceItem(R.string.item_stock_market)
class WorldClockItem : BaseDeviceItem(R.string.item_world_clock)
class NavigationItem : BaseDeviceItem(R.string.item_navigation)
class VoiceItem : BaseDeviceItem(R.string.item_voice)
class MusicManagerItem : BaseDeviceItem(R.string.item_music_manager)
class EBookManagerItem : BaseDeviceItem(R.string.item_ebook_manager)
class SOSManagerItem : BaseDeviceItem(R.string.item_sos_manager)
class FallManagerItem : BaseDeviceItem(R.string.item_fall_manager)
class MemoryManagerItem : BaseDeviceItem(R.string.item_memory_manager)
class SMSQuickReplyItem : BaseDeviceItem(R.string.item_sms_quick_reply)
class PowerSaveModeItem : BaseDeviceItem(R.string.item_power_save_mode)
class ScheduleItem : BaseDeviceItem(R.string.item_schedule)
class RecordingItem : BaseDeviceItem(R.string.item_recording)
