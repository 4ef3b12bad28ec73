/*
 * Holds a stock id and passes it to onStockDelete when invoked.
 */
package com.valrevia.smable3.component

internal class StockDeleteAction(private val id: Int) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onStockDelete(id)
    }
}
