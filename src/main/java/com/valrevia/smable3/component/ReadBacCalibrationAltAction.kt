/*
 * Passes a stored calibration entity and key flag to onReadBacCalibration, the same callback
 * method that ReadBacCalibrationAction calls.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleBacCalibration

internal class ReadBacCalibrationAltAction(
    private val bac: BleBacCalibration,
    private val bleKeyFlag: BleKeyFlag,
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBacCalibration(bac, bleKeyFlag)
    }
}
