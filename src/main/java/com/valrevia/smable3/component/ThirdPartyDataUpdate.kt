/*
 * Holds one BleThirdPartyData object and passes it to the callback's onBleThirdPartyDataUpdate
 * each time the function is invoked.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleThirdPartyData

internal class ThirdPartyDataUpdate(
    private val thirdPartyData: BleThirdPartyData
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onBleThirdPartyDataUpdate(thirdPartyData)
    }
}
