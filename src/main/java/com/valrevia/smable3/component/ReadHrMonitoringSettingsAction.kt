/*
 * Holds heart-rate monitoring settings and, when invoked on a callback, passes them to
 * onReadHrMonitoringSettings.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleHrMonitoringSettings

internal class ReadHrMonitoringSettingsAction(private val hrMonitoringSettings: BleHrMonitoringSettings) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadHrMonitoringSettings(hrMonitoringSettings)
    }
}
