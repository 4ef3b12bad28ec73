/*
 * Wraps BleDrinkWaterSettings in a function object; invoking it with a BleHandleCallback hands
 * those settings to onReadDrinkWater unchanged.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleDrinkWaterSettings

internal class ReadDrinkWater(private val bleDrinkWaterSettings: BleDrinkWaterSettings) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onReadDrinkWater(bleDrinkWaterSettings)
}
