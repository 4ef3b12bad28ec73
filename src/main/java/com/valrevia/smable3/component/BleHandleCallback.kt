/*
 * Declares the events the app can receive from the watch connection, one method per event kind,
 * with the read-back form and the update or change form of the same setting kept as separate
 * methods. Each wrapper class in this package holds one value and, when applied to a listener,
 * calls exactly one method here with it, so one event object can be applied to any number of
 * listeners. Payloads are mostly BleReadable subclasses, many of which keep only the raw payload
 * bytes. A held payload is not copied, so every listener gets the same instance.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKey
import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleActivity
import com.valrevia.smable3.entity.BleAlarm
import com.valrevia.smable3.entity.BleAlipayBindInfo
import com.valrevia.smable3.entity.BleAppSportState
import com.valrevia.smable3.entity.BleAvgHeartRate
import com.valrevia.smable3.entity.BleBAC
import com.valrevia.smable3.entity.BleBacCalibration
import com.valrevia.smable3.entity.BleBloodGlucose
import com.valrevia.smable3.entity.BleBloodOxygen
import com.valrevia.smable3.entity.BleBloodPressure
import com.valrevia.smable3.entity.BleBodyStatus
import com.valrevia.smable3.entity.BleCalorieIntake
import com.valrevia.smable3.entity.BleCoachingIds
import com.valrevia.smable3.entity.BleDeviceFile
import com.valrevia.smable3.entity.BleDeviceInfo
import com.valrevia.smable3.entity.BleDoubleScreenSettings
import com.valrevia.smable3.entity.BleDrinkWaterSettings
import com.valrevia.smable3.entity.BleFactoryTest
import com.valrevia.smable3.entity.BleFoodBalance
import com.valrevia.smable3.entity.BleGSensorMotion
import com.valrevia.smable3.entity.BleGSensorRaw
import com.valrevia.smable3.entity.BleGSensorSHSY
import com.valrevia.smable3.entity.BleGestureWake
import com.valrevia.smable3.entity.BleHRRaw
import com.valrevia.smable3.entity.BleHeartRate
import com.valrevia.smable3.entity.BleHrMonitoringSettings
import com.valrevia.smable3.entity.BleHrv
import com.valrevia.smable3.entity.BleLocation
import com.valrevia.smable3.entity.BleLocationGga
import com.valrevia.smable3.entity.BleLocationGsv
import com.valrevia.smable3.entity.BleLogText
import com.valrevia.smable3.entity.BleLoveTap
import com.valrevia.smable3.entity.BleLoveTapUser
import com.valrevia.smable3.entity.BleMatchRecord
import com.valrevia.smable3.entity.BleMatchRecord2
import com.valrevia.smable3.entity.BleMindStatus
import com.valrevia.smable3.entity.BleNoDisturbSettings
import com.valrevia.smable3.entity.BlePpgSHSY
import com.valrevia.smable3.entity.BlePressure
import com.valrevia.smable3.entity.BleRealTimeMeasurement
import com.valrevia.smable3.entity.BleRealtimeLog
import com.valrevia.smable3.entity.BleRri
import com.valrevia.smable3.entity.BleSMSQuickReply
import com.valrevia.smable3.entity.BleSedentarinessSettings
import com.valrevia.smable3.entity.BleSettingWatchPassword
import com.valrevia.smable3.entity.BleSleep
import com.valrevia.smable3.entity.BleSleepQuality
import com.valrevia.smable3.entity.BleStock
import com.valrevia.smable3.entity.BleTemperature
import com.valrevia.smable3.entity.BleThirdPartyData
import com.valrevia.smable3.entity.BleWatchFaceId
import com.valrevia.smable3.entity.BleWorkout
import com.valrevia.smable3.entity.BleWorkout2
import com.valrevia.smable3.entity.BleWorldClock
import com.valrevia.smable3.entity.MusicCommand

/**
 * What the app hears from the watch through BleConnector: every method has an empty body, so a
 * listener overrides only the events it cares about.
 */
interface BleHandleCallback {
    fun onAlarmAdd(alarm: BleAlarm) {}
    fun onAlarmDelete(id: Int) {}
    fun onAlarmUpdate(alarm: BleAlarm) {}
    fun onAppSportDataResponse(result: Boolean) {}
    fun onBacklightUpdate(backlight: Int) {}
    fun onBleThirdPartyDataUpdate(thirdPartyData: BleThirdPartyData) {}
    /**
     * CaloriesGoalUpdate calls this and ReadCaloriesGoal calls onReadCaloriesGoal with the same
     * kind of Int, so a listener that overrides only one of them misses the other path.
     */
    fun onCaloriesGoalUpdate(caloriesGoal: Int) {}
    fun onCameraResponse(status: Boolean, cameraState: Int) {}
    fun onCameraStateChange(cameraState: Int) {}
    fun onClassicBluetoothStateChange(state: Int) {}
    /**
     * The key and flag pair tells which command the reply belongs to; replies for all commands
     * share this one method.
     */
    fun onCommandReply(bleKey: BleKey, bleKeyFlag: BleKeyFlag, status: Boolean) {}
    /**
     * Gets the same key and flag pair as onCommandReply, so a listener can match timeouts against
     * the commands it is waiting on.
     */
    fun onCommandSendTimeout(bleKey: BleKey, bleKeyFlag: BleKeyFlag) {}
    fun onDeviceFileUpdate(deviceFile: BleDeviceFile) {}
    fun onDeviceRequestAGpsFile(url: String) {}
    fun onDeviceSMSQuickReply(bleSMSQuickReply: BleSMSQuickReply) {}
    /**
     * Pairs with onReadDistanceGoal the same way, through DistanceGoalUpdate and ReadDistanceGoal.
     */
    fun onDistanceGoalUpdate(distanceGoal: Int) {}
    fun onDoubleScreenSettingsUpdate(doubleScreen: BleDoubleScreenSettings) {}
    fun onFactoryTestUpdate(factoryTest: BleFactoryTest) {}
    fun onFindPhone(start: Boolean) {}
    /**
     * FollowSystemLanguageUpdate is a stateless object that always passes true, so an override
     * never sees false from that wrapper.
     */
    fun onFollowSystemLanguage(status: Boolean) {}
    fun onGestureWakeUpdate(gestureWake: BleGestureWake) {}
    fun onHIDState(state: Int) {}
    fun onHIDValueChange(value: Int) {}
    /**
     * Callers may leave out deviceInfo, and it is then null, so an override must allow for null;
     * overrides inherit this default and cannot declare their own.
     */
    fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo? = null) {}
    fun onIdentityDelete(status: Boolean) {}
    fun onIdentityDeleteByDevice(status: Boolean) {}
    fun onIncomingCallRingUpdate(value: Int) {}
    fun onIncomingCallStatus(status: Int) {}
    fun onLoveTapUpdate(bleLoveTap: BleLoveTap) {}
    fun onNoDisturbUpdate(noDisturb: BleNoDisturbSettings) {}
    fun onPowerSaveModeState(powerSaveModeState: Int) {}
    /**
     * PowerSaveModeStateChange calls this, while ReadPowerSaveModeState calls onPowerSaveModeState
     * with the same kind of Int, so a listener that wants both the read and the change must
     * override both.
     */
    fun onPowerSaveModeStateChange(powerSaveModeState: Int) {}
    /**
     * List reads hand over the whole batch in one call; an empty list is a legal value, so an
     * override should not assume a first element exists.
     */
    fun onReadActivity(activities: List<BleActivity>) {}
    fun onReadAlarm(alarms: List<BleAlarm>) {}
    fun onReadAlipayBindInfo(alipayBindInfos: List<BleAlipayBindInfo>) {}
    fun onReadAvgHeartRate(heartRates: List<BleAvgHeartRate>) {}
    fun onReadBAC(bacs: List<BleBAC>) {}
    /**
     * Unlike the other reads, this one also passes the BleKeyFlag, so a single override can tell
     * which flag the calibration came under.
     */
    fun onReadBacCalibration(bac: BleBacCalibration, bleKeyFlag: BleKeyFlag) {}
    fun onReadBacklight(backlight: Int) {}
    fun onReadBleHrv(hrv: List<BleHrv>) {}
    fun onReadBleLogText(logs: List<BleLogText>) {}
    fun onReadBloodGlucose(bloodGlucoses: List<BleBloodGlucose>) {}
    fun onReadBloodOxygen(bloodOxygen: List<BleBloodOxygen>) {}
    fun onReadBloodPressure(bloodPressures: List<BleBloodPressure>) {}
    fun onReadBodyStatus(bodyStatus: List<BleBodyStatus>) {}
    fun onReadCalorieIntake(calorieIntakes: List<BleCalorieIntake>) {}
    fun onReadCaloriesGoal(caloriesGoal: Int) {}
    fun onReadClassicBluetoothState(state: Int) {}
    fun onReadCoachingIds(coachingIds: BleCoachingIds) {}
    fun onReadDateFormat(format: Int) {}
    fun onReadDeviceFile(deviceFile: BleDeviceFile) {}
    /**
     * BleDeviceInfo decodes six length-prefixed strings in a fixed order, from the Bluetooth name
     * to the AGPS file URL; a length byte of 0 leaves that field as an empty string.
     */
    fun onReadDeviceInfo(deviceInfo: BleDeviceInfo) {}
    fun onReadDistanceGoal(distanceGoal: Int) {}
    fun onReadDoubleScreenSettings(doubleScreen: BleDoubleScreenSettings) {}
    fun onReadDrinkWater(bleDrinkWaterSettings: BleDrinkWaterSettings) {}
    fun onReadFirmwareVersion(version: String) {}
    fun onReadFoodBalance(foodBalances: List<BleFoodBalance>) {}
    fun onReadGestureWake(gestureWake: BleGestureWake) {}
    fun onReadHeartRate(heartRates: List<BleHeartRate>) {}
    fun onReadHourSystem(hourSystem: Int) {}
    fun onReadHrMonitoringSettings(hrMonitoringSettings: BleHrMonitoringSettings) {}
    fun onReadIncomingCallRing(value: Int) {}
    fun onReadLanguage(language: Int) {}
    fun onReadLocation(locations: List<BleLocation>) {}
    /**
     * ReadLoveTapUser passes one list reference to every listener, without copying it.
     */
    fun onReadLoveTapUser(bleLoveTapUserList: List<BleLoveTapUser>) {}
    fun onReadMatchRecord(matchRecords: List<BleMatchRecord>) {}
    /**
     * Takes BleMatchRecord2, a type separate from BleMatchRecord, so an override of
     * onReadMatchRecord alone cannot receive these records.
     */
    fun onReadMatchRecord2(matchRecords: List<BleMatchRecord2>) {}
    fun onReadMindStatus(mindStatus: List<BleMindStatus>) {}
    fun onReadNoDisturb(noDisturb: BleNoDisturbSettings) {}
    fun onReadPower(power: Int) {}
    fun onReadPressure(pressures: List<BlePressure>) {}
    fun onReadRri(rris: List<BleRri>) {}
    fun onReadSedentariness(sedentariness: BleSedentarinessSettings) {}
    fun onReadSleep(sleeps: List<BleSleep>) {}
    fun onReadSleepGoal(sleepGoal: Int) {}
    /**
     * BleSleepQuality decodes three big-endian shorts, for light, deep and total minutes, each
     * sign-extended into an Int.
     */
    fun onReadSleepQuality(sleepQuality: BleSleepQuality) {}
    /**
     * Unlike onReadSleep, this gets plain bytes with no entity wrapped around them.
     */
    fun onReadSleepRaw(bytes: ByteArray) {}
    fun onReadStock(stocks: List<BleStock>) {}
    /**
     * Two overloads share this name, and an override binds to one of them by parameter type, so
     * the list form and the Boolean form must each be overridden on their own.
     */
    fun onReadStock(status: Boolean) {}
    fun onReadTemperature(temperatures: List<BleTemperature>) {}
    fun onReadTemperatureUnit(unit: Int) {}
    fun onReadUnit(value: Int) {}
    fun onReadWatchFaceId(bleWatchFaceId: BleWatchFaceId) {}
    fun onReadWatchFaceSwitch(switch: Int) {}
    fun onReadWatchPassword(bleSettingWatchPassword: BleSettingWatchPassword) {}
    fun onReadWeatherRealTime(status: Boolean) {}
    fun onReadWorkout(workouts: List<BleWorkout>) {}
    /**
     * Takes BleWorkout2, a type separate from BleWorkout, so an override of onReadWorkout alone
     * cannot receive these records.
     */
    fun onReadWorkout2(workouts: List<BleWorkout2>) {}
    fun onReadWorldClock(clocks: List<BleWorldClock>) {}
    fun onRealTimeMeasurement(realTimeMeasurement: BleRealTimeMeasurement) {}
    fun onReceiveGSensorMotion(motions: List<BleGSensorMotion>) {}
    fun onReceiveGSensorRaw(raws: List<BleGSensorRaw>) {}
    fun onReceiveGSensorSHSY(raws: List<BleGSensorSHSY>) {}
    fun onReceiveHRRaw(hrRaw: List<BleHRRaw>) {}
    fun onReceiveLocationGga(locationGga: BleLocationGga) {}
    fun onReceiveLocationGsv(gsv: List<BleLocationGsv>) {}
    fun onReceiveMusicCommand(musicCommand: MusicCommand) {}
    fun onReceivePggSHSY(raws: List<BlePpgSHSY>) {}
    fun onReceiveRealtimeLog(realtimeLog: BleRealtimeLog) {}
    fun onRequestAgpsPrerequisite() {}
    fun onRequestLocation(workoutState: Int) {}
    fun onSessionStateChange(status: Boolean) {}
    fun onStockDelete(id: Int) {}
    /**
     * The parameters share their names with the fields of BleStreamProgress, but status is a
     * Boolean here, while that class keeps an Int code in which 0 means success.
     */
    fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {}
    fun onUpdateAppSportState(appSportState: BleAppSportState) {}
    /**
     * BloodPressureUpdate gives every listener the same instance, so changing its bytes in one
     * listener affects the listeners called after it.
     */
    fun onUpdateBloodPressure(bloodPressure: BleBloodPressure) {}
    /**
     * onReadHeartRate gets a list, but this gets one reading from HeartRateUpdate, and that same
     * instance goes to every listener.
     */
    fun onUpdateHeartRate(heartRate: BleHeartRate) {}
    fun onUpdateTemperature(temperature: BleTemperature) {}
    /**
     * WatchFaceSwitchUpdate, a stateless object, always passes true.
     */
    fun onUpdateWatchFaceSwitch(status: Boolean) {}
    fun onVibrationUpdate(vibration: Int) {}
    /**
     * WatchFaceIdUpdate always passes true and carries no id; onReadWatchFaceId is where a
     * BleWatchFaceId arrives.
     */
    fun onWatchFaceIdUpdate(status: Boolean) {}
    /**
     * Has the same payload type as onReadWatchPassword, but it is reached through
     * WatchPasswordUpdate rather than ReadWatchPassword.
     */
    fun onWatchPasswordUpdate(bleSettingWatchPassword: BleSettingWatchPassword) {}
    fun onWorldClockDelete(id: Int) {}
}
