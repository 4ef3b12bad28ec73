/*
 * Exercises BleConnector against the WatchGatt shadow. It covers binding and unbinding by address,
 * commands and their replies, streams sent in pieces, timeouts, and the callback each key and flag
 * reported by the watch reaches. A java.lang.reflect.Proxy recorder, registered as a
 * BleHandleCallback, logs every call as text, so the tests assert on callback names and arguments.
 * setUp resets the shadow, initializes the connector, clears the cache and adds the recorder;
 * tearDown removes it and closes the link. bind() clears heard so a test sees only its own events.
 */
package com.valrevia.smable3.component

import android.os.Looper
import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleDeviceInfo
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.watch.WatchGatt
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WatchGatt::class])
class BleConnectorTest {
    /** Every callback call, as "name arg1 arg2". */
    private val heard = mutableListOf<String>()
    /**
     * Built once per test instance, so setUp and tearDown add and remove the same proxy.
     */
    private val recorder = recorder(heard)

    /**
     * Builds a BleHandleCallback whose every method appends "name arg…" to into, with List
     * arguments written as list plus their size so record payloads compare by count.
     */
    private fun recorder(into: MutableList<String>) = Proxy.newProxyInstance(
        BleHandleCallback::class.java.classLoader, arrayOf(BleHandleCallback::class.java)
    ) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args[0]
            "hashCode" -> System.identityHashCode(proxy)
            "toString" -> "recorder"
            else -> into += (listOf(method.name) + (args ?: arrayOf()).map { if (it is List<*>) "list${it.size}" else "$it" })
                .joinToString(" ")
        }.takeIf { method.returnType != Void.TYPE }
    } as BleHandleCallback

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        WatchGatt.reset()
        BleConnector.init(RuntimeEnvironment.getApplication())
        BleCache.clear()
        BleConnector.addHandleCallback(recorder)
    }

    @After
    fun tearDown() {
        BleConnector.removeHandleCallback(recorder)
        // The recorder is removed first, so closing the link adds nothing to heard.
        BleConnector.closeConnection(true)
    }

    /**
     * Binds to the shadow's own address, drains the looper, then clears heard so assertions see
     * only what the test does next.
     */
    private fun bind() {
        BleConnector.setAddress(WatchGatt.deviceInfo.mBleAddress).connect(true)
        idle()
        heard.clear()
    }

    @Test
    fun bindsByAddressThenUnbindsAndCloses() {
        BleConnector.setAddress("C0:A1:5B:00:00:01").connect(true)
        idle()
        // startsWith is used because onIdentityCreate carries more arguments after the status.
        assertTrue(heard.any { it.startsWith("onIdentityCreate true") })
        assertTrue("onSessionStateChange true" in heard)
        assertTrue(BleConnector.isBound() && BleConnector.isAvailable())
        // The cache holds the name, address, platform and prototype that the shadow identified
        // itself with.
        assertEquals("R3 Watch", BleCache.mBleName)
        assertEquals("C0:A1:5B:00:00:01", BleCache.mBleMacAddress)
        assertEquals("Realtek", BleCache.mPlatform)
        assertEquals("R3Q", BleCache.mPrototype)

        BleConnector.unbind()
        idle()
        // The last frame sent is a DELETE on IDENTITY: its first three bytes are the kind, the key
        // ordinal and the flag ordinal.
        assertEquals(listOf(BleConnector.KIND_COMMAND.toByte(), BleKey.IDENTITY.ordinal.toByte(), BleKeyFlag.DELETE.ordinal.toByte()),
            WatchGatt.received.last().take(3))
        assertTrue("onIdentityDelete true" in heard)
        assertTrue("onSessionStateChange false" in heard)
        assertFalse(BleConnector.isBound() || BleConnector.isAvailable())
    }

    @Test
    fun aSecondTryBindsAfterADeclineOrAnAbsentAddress() {
        // When the watch declines binding, the create callback reports false with a null second
        // argument and nothing is bound.
        WatchGatt.acceptsBinding = false
        BleConnector.setAddress("C0:A1:5B:00:00:01").connect(true)
        idle()
        assertTrue("onIdentityCreate false null" in heard)
        assertFalse(BleConnector.isBound())
        WatchGatt.acceptsBinding = true
        // connect without setAddress retries the address set before.
        BleConnector.connect(true)
        idle()
        assertTrue(BleConnector.isAvailable())
        BleConnector.unbind()
        idle()

        heard.clear()
        // An address the shadow does not answer to yields no callbacks at all.
        BleConnector.setAddress("C0:A1:5B:00:00:99").connect(true)
        idle()
        assertEquals(emptyList<String>(), heard)
        // Setting the right address afterwards still binds after the failed attempt.
        BleConnector.setAddress("C0:A1:5B:00:00:01").connect(true)
        idle()
        assertTrue(heard.any { it.startsWith("onIdentityCreate true") } && BleConnector.isAvailable())
    }

    @Test
    fun commandsReachTheWatchAndTheirRepliesTheCallbacks() {
        bind()
        // An int8 update is answered with onCommandReply, and the value is cached locally and
        // stored by the shadow as one byte.
        BleConnector.sendInt8(BleKey.INCOMING_CALL_RING, BleKeyFlag.UPDATE, 1)
        idle()
        assertTrue("onCommandReply INCOMING_CALL_RING UPDATE true" in heard)
        assertEquals(1, BleCache.getInt(BleKey.INCOMING_CALL_RING))
        assertArrayEquals(byteArrayOf(1), WatchGatt.values[BleKey.INCOMING_CALL_RING])

        // 80 is the level the shadow reports after reset.
        BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        idle()
        assertTrue("onReadPower 80" in heard)
        assertEquals(80, BleCache.getInt(BleKey.POWER))

        val face = ByteArray(1200) { it.toByte() }
        heard.clear()
        // 1200 bytes go out in 480-byte pieces, so progress arrives after 480, 960 and 1200 bytes;
        // the last piece is 240 bytes. The arguments are the status, 0, the total and the bytes
        // sent.
        BleConnector.sendStream(BleKey.WATCH_FACE, face, 0)
        idle()
        assertEquals(listOf("onStreamProgress true 0 1200 480", "onStreamProgress true 0 1200 960",
            "onStreamProgress true 0 1200 1200"), heard)
        assertArrayEquals(face, WatchGatt.stream.toByteArray())
    }

    @Test
    fun anUnansweredOrUnsentCommandTimesOutAndAnAnsweredOneDoesNot() {
        // Before binding, the read is reported as timed out once the looper drains, without the
        // clock moving.
        BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        idle()
        assertEquals(listOf("onCommandSendTimeout POWER READ"), heard)
        bind()
        // The shadow ignores WATCH_FACE frames, so only the power read is answered.
        WatchGatt.silentKeys += BleKey.WATCH_FACE
        BleConnector.sendData(BleKey.POWER, BleKeyFlag.READ)
        BleConnector.sendStream(BleKey.WATCH_FACE, ByteArray(10), 0)
        idle()
        assertEquals(listOf("onReadPower 80"), heard)
        // Advancing the clock by exactly mCommandTimeout times out the unanswered stream, which is
        // reported as WATCH_FACE UPDATE; the answered read gets no timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BleConnector.mCommandTimeout))
        assertEquals(listOf("onReadPower 80", "onCommandSendTimeout WATCH_FACE UPDATE"), heard)
    }

    @Test
    fun aFailedStreamPieceReportsFalseAndStopsTheStream() {
        bind()
        // With streamStatus set to 3, the first 480-byte piece reports false.
        WatchGatt.streamStatus = 3
        BleConnector.sendStream(BleKey.WATCH_FACE, ByteArray(1200), 0)
        idle()
        assertEquals(listOf("onStreamProgress false 0 1200 480"), heard)
        // The first byte of a frame is its kind; a single KIND_STREAM frame shows the stream
        // stopped after its first piece.
        assertEquals(1, WatchGatt.received.count { it[0].toInt() == BleConnector.KIND_STREAM })
    }

    @Test
    fun theWatchUnbindingItselfIsHeardAndForgotten() {
        bind()
        // A DELETE on IDENTITY reported by the watch, not sent by the app, gives
        // onIdentityDeleteByDevice and clears the binding.
        WatchGatt.report(BleKey.IDENTITY, BleKeyFlag.DELETE)
        idle()
        assertTrue("onIdentityDeleteByDevice true" in heard)
        assertFalse(BleConnector.isBound())
    }

    @Test
    fun everyEventReachesEveryRegisteredCallbackThroughItsAction() {
        bind()
        val other = mutableListOf<String>()
        val removed = mutableListOf<String>()
        // One extra recorder stays registered and must hear the same as heard; the other is
        // removed at once and must hear nothing.
        val otherRecorder = recorder(other)
        val removedRecorder = recorder(removed)
        BleConnector.addHandleCallback(otherRecorder)
        BleConnector.addHandleCallback(removedRecorder)
        BleConnector.removeHandleCallback(removedRecorder)
        // one is a single-byte payload, expected as the value 5; two is a two-item list payload
        // built by the shadow.
        val one = byteArrayOf(5)
        val two = WatchGatt.list(byteArrayOf(1), byteArrayOf(2))
        val read = BleKeyFlag.READ
        val update = BleKeyFlag.UPDATE
        // Each entry pairs a key, flag and payload reported by the watch with the start of the
        // single callback line expected; FIND_PHONE turns byte 5 into true and APP_SPORT_DATA
        // turns byte 0 into false.
        val events = listOf(
            Triple(BleKey.INCOMING_CALL_RING, update, one) to "onIncomingCallRingUpdate 5",
            Triple(BleKey.INCOMING_CALL_RING, read, one) to "onReadIncomingCallRing 5",
            Triple(BleKey.VIBRATION, update, one) to "onVibrationUpdate 5",
            Triple(BleKey.BACK_LIGHT, update, one) to "onBacklightUpdate 5",
            Triple(BleKey.BACK_LIGHT, read, one) to "onReadBacklight 5",
            Triple(BleKey.LANGUAGE, read, one) to "onReadLanguage 5",
            Triple(BleKey.TEMPERATURE_UNIT, read, one) to "onReadTemperatureUnit 5",
            Triple(BleKey.DATE_FORMAT, read, one) to "onReadDateFormat 5",
            Triple(BleKey.WATCH_FACE_SWITCH, read, one) to "onReadWatchFaceSwitch 5",
            Triple(BleKey.HOUR_SYSTEM, read, one) to "onReadHourSystem 5",
            Triple(BleKey.POWER_SAVE_MODE, read, one) to "onPowerSaveModeState 5",
            Triple(BleKey.POWER_SAVE_MODE, update, one) to "onPowerSaveModeStateChange 5",
            Triple(BleKey.CALORIES_GOAL, read, one) to "onReadCaloriesGoal 5",
            Triple(BleKey.CALORIES_GOAL, update, one) to "onCaloriesGoalUpdate 5",
            Triple(BleKey.DISTANCE_GOAL, read, one) to "onReadDistanceGoal 5",
            Triple(BleKey.DISTANCE_GOAL, update, one) to "onDistanceGoalUpdate 5",
            Triple(BleKey.SLEEP_GOAL, read, one) to "onReadSleepGoal 5",
            Triple(BleKey.UNIT, read, one) to "onReadUnit 5",
            Triple(BleKey.CLASSIC_BLUETOOTH_STATE, read, one) to "onReadClassicBluetoothState 5",
            Triple(BleKey.CLASSIC_BLUETOOTH_STATE, update, one) to "onClassicBluetoothStateChange 5",
            Triple(BleKey.CAMERA, update, one) to "onCameraStateChange 5",
            Triple(BleKey.HID_STATE, update, one) to "onHIDState 5",
            Triple(BleKey.HID_VALUE, update, one) to "onHIDValueChange 5",
            Triple(BleKey.FIND_PHONE, update, one) to "onFindPhone true",
            Triple(BleKey.INCOMING_CALL_STATUS, update, one) to "onIncomingCallStatus 5",
            Triple(BleKey.REQUEST_LOCATION, update, one) to "onRequestLocation 5",
            Triple(BleKey.APP_SPORT_DATA, update, byteArrayOf(0)) to "onAppSportDataResponse false",
            Triple(BleKey.POWER, read, one) to "onReadPower 5",
            Triple(BleKey.FIRMWARE_VERSION, read, "2.0.1".toByteArray()) to "onReadFirmwareVersion 2.0.1",
            Triple(BleKey.STOCK, read, ByteArray(0)) to "onReadStock true",
            Triple(BleKey.WEATHER_REALTIME, read, ByteArray(0)) to "onReadWeatherRealTime true",
            Triple(BleKey.AGPS_FILE, read, ByteArray(0)) to "onDeviceRequestAGpsFile http://127.0.0.1/agps/r3.bin",
            Triple(BleKey.AGPS_PREREQUISITE, read, ByteArray(0)) to "onRequestAgpsPrerequisite",
            Triple(BleKey.ALARM, BleKeyFlag.DELETE, one) to "onAlarmDelete 5",
            Triple(BleKey.WORLD_CLOCK, BleKeyFlag.DELETE, one) to "onWorldClockDelete 5",
            Triple(BleKey.STOCK, BleKeyFlag.DELETE, one) to "onStockDelete 5",
            Triple(BleKey.SLEEP_RAW_DATA, read, one) to "onReadSleepRaw",
        )
        // Record callbacks fall into four groups: single-byte updates, reads carrying the encoded
        // device info, and updates and reads carrying the two-item list, whose lines end in list2.
        // A key such as ALARM appears under several flags.
        val records = mapOf(
            BleKey.GESTURE_WAKE to "onGestureWakeUpdate", BleKey.WATCH_PASSWORD to "onWatchPasswordUpdate",
            BleKey.NO_DISTURB_RANGE to "onNoDisturbUpdate", BleKey.DOUBLE_SCREEN to "onDoubleScreenSettingsUpdate",
            BleKey.ALARM to "onAlarmUpdate", BleKey.DEVICE_FILE to "onDeviceFileUpdate",
            BleKey.MUSIC_CONTROL to "onReceiveMusicCommand", BleKey.LOVE_TAP to "onLoveTapUpdate",
            BleKey.SMS_QUICK_REPLY to "onDeviceSMSQuickReply", BleKey.APP_SPORT_STATE to "onUpdateAppSportState",
            BleKey.FACTORY_TEST to "onFactoryTestUpdate", BleKey.THIRD_PARTY_DATA to "onBleThirdPartyDataUpdate",
            BleKey.REAL_TIME_HEART_RATE to "onUpdateHeartRate", BleKey.REAL_TIME_TEMPERATURE to "onUpdateTemperature",
            BleKey.REAL_TIME_BLOOD_PRESSURE to "onUpdateBloodPressure", BleKey.REAL_TIME_MEASUREMENT to "onRealTimeMeasurement",
            BleKey.LOCATION_GGA to "onReceiveLocationGga", BleKey.REALTIME_LOG to "onReceiveRealtimeLog",
        ).map { (key, name) -> Triple(key, update, one) to name } + mapOf(
            BleKey.DEVICE_INFO to "onReadDeviceInfo", BleKey.DRINK_WATER to "onReadDrinkWater",
            BleKey.GESTURE_WAKE to "onReadGestureWake", BleKey.WATCH_FACE_ID to "onReadWatchFaceId",
            BleKey.WATCH_PASSWORD to "onReadWatchPassword", BleKey.NO_DISTURB_RANGE to "onReadNoDisturb",
            BleKey.SEDENTARINESS to "onReadSedentariness", BleKey.DOUBLE_SCREEN to "onReadDoubleScreenSettings",
            BleKey.HR_MONITORING to "onReadHrMonitoringSettings", BleKey.COACHING_IDS to "onReadCoachingIds",
            BleKey.SLEEP_QUALITY to "onReadSleepQuality", BleKey.DEVICE_FILE to "onReadDeviceFile",
            BleKey.BAC_CALIBRATION to "onReadBacCalibration",
        ).map { (key, name) -> Triple(key, read, WatchGatt.deviceInfo.encode()) to name } + mapOf(
            BleKey.G_SENSOR_MOTION to "onReceiveGSensorMotion", BleKey.G_SENSOR_RAW to "onReceiveGSensorRaw",
            BleKey.G_SENSOR_SHSY to "onReceiveGSensorSHSY", BleKey.HR_RAW to "onReceiveHRRaw",
            BleKey.PPG_SHSY to "onReceivePggSHSY", BleKey.LOCATION_GSV to "onReceiveLocationGsv",
        ).map { (key, name) -> Triple(key, update, two) to "$name list2" } + mapOf(
            BleKey.LOVE_TAP_USER to "onReadLoveTapUser", BleKey.ALARM to "onReadAlarm",
            BleKey.WORLD_CLOCK to "onReadWorldClock",
            BleKey.ACTIVITY to "onReadActivity", BleKey.HEART_RATE to "onReadHeartRate",
            BleKey.BLOOD_PRESSURE to "onReadBloodPressure", BleKey.SLEEP to "onReadSleep",
            BleKey.LOCATION to "onReadLocation", BleKey.TEMPERATURE to "onReadTemperature",
            BleKey.BLOOD_OXYGEN to "onReadBloodOxygen", BleKey.BLOOD_GLUCOSE to "onReadBloodGlucose",
            BleKey.HRV to "onReadBleHrv", BleKey.LOG_TEXT to "onReadBleLogText", BleKey.PRESSURE to "onReadPressure",
            BleKey.WORKOUT to "onReadWorkout", BleKey.WORKOUT2 to "onReadWorkout2",
            BleKey.MATCH_RECORD to "onReadMatchRecord", BleKey.MATCH_RECORD2 to "onReadMatchRecord2",
            BleKey.BODY_STATUS to "onReadBodyStatus", BleKey.MIND_STATUS to "onReadMindStatus",
            BleKey.CALORIE_INTAKE to "onReadCalorieIntake", BleKey.FOOD_BALANCE to "onReadFoodBalance",
            BleKey.BAC to "onReadBAC", BleKey.AVG_HEART_RATE to "onReadAvgHeartRate", BleKey.RRI to "onReadRri",
            BleKey.ALIPAY_BIND_INFO to "onReadAlipayBindInfo",
        ).map { (key, name) -> Triple(key, read, two) to "$name list2" }

        // For every event, exactly one line must be recorded, it must start with the expected
        // text, and the second recorder must hold the same line.
        for ((event, expected) in events + records) {
            heard.clear()
            other.clear()
            WatchGatt.report(event.first, event.second, event.third)
            idle()
            assertEquals("${event.first} ${event.second}", 1, heard.size)
            assertTrue("${event.first} ${event.second}: $heard", heard[0].startsWith(expected))
            assertEquals(heard, other)
        }
        // the watch asks for stocks by reporting a read; it sends its own when the app reads them
        WatchGatt.values[BleKey.STOCK] = two
        heard.clear()
        // This time the shadow answers the app's read with its stored two-item list, so
        // onReadStock carries list2 instead of true.
        BleConnector.sendData(BleKey.STOCK, read)
        idle()
        assertEquals(listOf("onReadStock list2"), heard)
        // The removed recorder heard nothing through all events, and the cache kept the reported
        // BACK_LIGHT value 5 and firmware version.
        assertEquals(emptyList<String>(), removed)
        assertEquals(5, BleCache.getInt(BleKey.BACK_LIGHT))
        assertEquals("2.0.1", BleCache.mFirmwareVersion)
        // tearDown removes only the main recorder, so the extra one is removed here.
        BleConnector.removeHandleCallback(otherRecorder)
    }

    @Test
    fun repliesToSettingsNameTheirOwnCallbacks() {
        bind()
        // Four settings are sent before the looper drains; their replies are expected in send
        // order, each on its own callback, with CAMERA's also carrying the value 1.
        BleConnector.sendInt8(BleKey.WATCH_FACE_SWITCH, BleKeyFlag.UPDATE, 2)
        BleConnector.sendObject(BleKey.WATCH_FACE_ID, BleKeyFlag.UPDATE, BleDeviceInfo())
        BleConnector.sendInt8(BleKey.FOLLOW_SYSTEM_LANGUAGE, BleKeyFlag.UPDATE, 1)
        BleConnector.sendInt8(BleKey.CAMERA, BleKeyFlag.UPDATE, 1)
        idle()
        assertEquals(listOf("onUpdateWatchFaceSwitch true", "onWatchFaceIdUpdate true", "onFollowSystemLanguage true",
            "onCameraResponse true 1"), heard)
        // The watch face switch value 2 that was sent is kept in the cache after the reply.
        assertEquals(2, BleCache.getInt(BleKey.WATCH_FACE_SWITCH))
    }
}
