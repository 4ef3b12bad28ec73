/*
 * Holds a calibration entity with its key flag and, when invoked on a callback, passes both to
 * onReadBacCalibration.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.BleKeyFlag
import com.valrevia.smable3.entity.BleBacCalibration

internal class ReadBacCalibrationAction(
    private val bac: BleBacCalibration,
    private val bleKeyFlag: BleKeyFlag,
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadBacCalibration(bac, bleKeyFlag)
    }
}
