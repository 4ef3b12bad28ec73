/*
 * Keeps a BleFactoryTest result and passes that same object to onFactoryTestUpdate whenever the
 * function is invoked with a callback.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleFactoryTest

internal class FactoryTestUpdate(
    private val factoryTest: BleFactoryTest
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onFactoryTestUpdate(factoryTest)
    }
}
