/*
 * Carries a list of BleAlipayBindInfo records and, when applied to a callback, passes the entire
 * list to onReadAlipayBindInfo in one call.
 */
package com.valrevia.smable3.component

import com.valrevia.smable3.entity.BleAlipayBindInfo

internal class ReadAlipayBindInfo(
    private val alipayBindInfos: List<BleAlipayBindInfo>
) : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadAlipayBindInfo(alipayBindInfos)
    }
}
