/*
 * Turns a route name from the device screen into an action. navigate runs the routes whose work
 * lives in a click action or in DeviceFragment itself, and hands the fragment's root view to the
 * click actions. INFO and BLE_INFO open only while a watch is bound, and the notification routes
 * only after the permission check passes. Any other route goes to open, which starts RouteActivity
 * with the route in its mArg0 extra.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import com.telnevio.smartv3.ble.doBle
import com.valrevia.smable3.component.BleConnector

/**
 * The device screen's routes. A route whose work the screen's own code holds runs that code; any
 * other opens its screen.
 */
object Router {
    /**
     * Each value equals its constant's name, and RouteActivity turns it into its title: it
     * lowercases it, turns underscores into spaces and capitalises the first letter, so
     * NO_DISTURB2 becomes "No disturb2".
     */
    const val INFO = "INFO"
    const val BLE_INFO = "BLE_INFO"
    const val DIAL = "DIAL"
    const val NOTIFICATION_SETTINGS = "NOTIFICATION_SETTINGS"
    const val NOTIFICATION_SETTINGS2 = "NOTIFICATION_SETTINGS2"
    const val ANTI_LOST = "ANTI_LOST"
    const val INCOMING_CALL = "INCOMING_CALL"
    const val INCOMING_CALL_RING = "INCOMING_CALL_RING"
    const val NOTIFICATION_LIGHT_SCREEN = "NOTIFICATION_LIGHT_SCREEN"
    const val TIME_FORMAT = "TIME_FORMAT"
    const val TIME_FORMAT3 = "TIME_FORMAT3"
    const val DATE_FORMAT = "DATE_FORMAT"
    const val WEAR_WAY = "WEAR_WAY"
    const val NO_DISTURB = "NO_DISTURB"
    const val NO_DISTURB2 = "NO_DISTURB2"
    const val DOUBLE_CLICK_SCREEN = "DOUBLE_CLICK_SCREEN"
    const val ALARM_CLOCK = "ALARM_CLOCK"
    /**
     * The one mixed-case value. navigate handles it before open; if it reached open, its title
     * would read "Nfcguideactivity".
     */
    const val NFCGuideActivity = "NFCGuideActivity"
    const val GAME_TIME_SET = "GAME_TIME_SET"
    const val MEDICATION_ALARM = "MEDICATION_ALARM"
    const val SEDENTARINESS = "SEDENTARINESS"
    const val FIND_WATCH = "FIND_WATCH"
    const val DRINK_WATER = "DRINK_WATER"
    const val BLOOD_OXYGEN_SETTINGS = "BLOOD_OXYGEN_SETTINGS"
    const val PRESSURE = "PRESSURE"
    const val STANDBY_WATCH_FACE = "STANDBY_WATCH_FACE"
    const val STANDBY_WATCH_FACE2 = "STANDBY_WATCH_FACE2"
    const val STANDBY_WATCH_FACE3 = "STANDBY_WATCH_FACE3"
    const val STANDBY_WATCH_FACE4 = "STANDBY_WATCH_FACE4"
    const val WASH = "WASH"
    const val GAME_SETTINGS = "GAME_SETTINGS"
    const val MEASURE_UNIT = "MEASURE_UNIT"
    const val MEASURE_UNIT2 = "MEASURE_UNIT2"
    const val SHOCK = "SHOCK"
    const val SHOCK_SETTINGS = "SHOCK_SETTINGS"
    const val BACKLIGHT = "BACKLIGHT"
    const val GESTURE_WAKE = "GESTURE_WAKE"
    const val HR_MONITORING = "HR_MONITORING"
    const val HR_MONITORING_NEW = "HR_MONITORING_NEW"
    const val TEMP_MONITORING = "TEMP_MONITORING"
    const val TEMP_MONITORING2 = "TEMP_MONITORING2"
    const val GIRL_CARE = "GIRL_CARE"
    const val REMOTE_CAMERA = "REMOTE_CAMERA"
    const val LANGUAGE = "LANGUAGE"
    const val FIRMWARE = "FIRMWARE"
    const val SYNC_CONTACT = "SYNC_CONTACT"
    const val QR_CODE = "QR_CODE"
    const val STANDBY_SET = "STANDBY_SET"
    const val WATCH_PASSWORD = "WATCH_PASSWORD"
    const val NUCLEIC_ACID_CODE = "NUCLEIC_ACID_CODE"
    const val MY_CARD_CODE = "MY_CARD_CODE"
    const val MY_CARD_CODE2 = "MY_CARD_CODE2"
    const val RECEIPT_CODE = "RECEIPT_CODE"
    const val RECEIPT_CODE2 = "RECEIPT_CODE2"
    const val ALIPAY_SET = "ALIPAY_SET"
    const val CUSTOM_LOGO = "CUSTOM_LOGO"
    const val PERMISSION_GUIDE = "PERMISSION_GUIDE"
    const val RECONNECT2 = "RECONNECT2"
    const val SCAN2 = "SCAN2"
    const val MUSIC_CONTROL = "MUSIC_CONTROL"
    const val STOCK_MARKET = "STOCK_MARKET"
    const val WORLD_CLOCK = "WORLD_CLOCK"
    const val VOICE = "VOICE"
    const val MUSIC_MANAGER = "MUSIC_MANAGER"
    const val MEMORY_EBOOK_MANAGER2 = "MEMORY_EBOOK_MANAGER2"
    const val SOS_MANAGER = "SOS_MANAGER"
    const val FALL_MANAGER = "FALL_MANAGER"
    const val MEMORY_MANAGER = "MEMORY_MANAGER"
    const val MEMORY_MANAGER2 = "MEMORY_MANAGER2"
    const val SMS_QUICK_REPLY = "SMS_QUICK_REPLY"
    const val POWER_SAVE_MODE = "POWER_SAVE_MODE"
    const val SCHEDULE = "SCHEDULE"
    const val RECORDING = "RECORDING"

    /**
     * A route string not listed below, even an empty one, still reaches open and shows a
     * RouteActivity titled with that string.
     */
    fun navigate(fragment: DeviceFragment, route: String) {
        when (route) {
            // DIAL alone goes through doBle, wrapped in a DialItemBleAction built on the fragment.
            DIAL -> doBle(DialItemBleAction(fragment))
            // Each click action is built around the fragment and then invoked with the fragment's
            // root view.
            VOICE -> VoiceItemClickAction(fragment)(fragment.rootView)
            NFCGuideActivity -> NfcGuideClickAction(fragment)(fragment.rootView)
            NUCLEIC_ACID_CODE -> NucleicAcidCodeClickAction(fragment)(fragment.rootView)
            INCOMING_CALL_RING -> IncomingCallRingClickAction(fragment)(fragment.rootView)
            NOTIFICATION_LIGHT_SCREEN -> NotificationLightScreenClickAction(fragment)(fragment.rootView)
            // FIRMWARE and PERMISSION_GUIDE never reach RouteActivity; their work is in
            // DeviceFragment.
            FIRMWARE -> fragment.checkVersionByClickFirmware()
            PERMISSION_GUIDE -> fragment.noPermissionRemind()
            // with no watch bound, the watch's row is where one is added
            INFO, BLE_INFO -> if (BleConnector.isBound()) open(fragment, route) else fragment.showPairTypePop()
            // When checkNotificationPermission returns false, nothing more happens here.
            NOTIFICATION_SETTINGS, NOTIFICATION_SETTINGS2 -> if (fragment.checkNotificationPermission()) open(fragment, route)
            else -> open(fragment, route)
        }
    }

    /** Opens the route's screen, which shows the route it was handed in "mArg0". */
    private fun open(fragment: DeviceFragment, route: String) {
        // The fragment's activity is the Intent's context; the route name travels in the mArg0
        // extra, which RouteActivity reads for its title.
        fragment.startActivity(Intent(fragment.activity, RouteActivity::class.java).putExtra("mArg0", route))
    }
}
