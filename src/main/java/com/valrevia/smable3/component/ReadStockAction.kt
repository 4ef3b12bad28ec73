/*
 * Holds a list of stocks and passes it whole to the list overload of onReadStock.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleStock

internal class ReadStockAction(private val stocks: List<BleStock>) :
    (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadStock(stocks)
    }
}
