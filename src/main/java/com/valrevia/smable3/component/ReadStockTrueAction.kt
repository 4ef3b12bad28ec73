/*
 * A single shared instance that calls the Boolean overload of onReadStock with true.
 */
package com.valrevia.smable3.component

internal object ReadStockTrueAction :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadStock(true)
    }
}
