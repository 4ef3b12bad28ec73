package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrMonitoringSettings

internal class ReadHrMonitoringSettingsAction(private val hrMonitoringSettings: BleHrMonitoringSettings) :
    (BleHandleCallback) -> Unit {
    /**
     * The parameter named msg is the callback that receives the settings.
     */
    override fun invoke(msg: BleHandleCallback) {
        msg.onReadHrMonitoringSettings(hrMonitoringSettings)
    }
}
