/*
 * Carries a list of BleFoodBalance records and passes the full list to onReadFoodBalance when
 * invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleFoodBalance

internal class ReadFoodBalance(
    private val foodBalances: List<BleFoodBalance>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadFoodBalance(foodBalances)
    }
}
