/*
 * A stateless singleton function that calls onReadWeatherRealTime with true every time it is
 * invoked.
 */
package com.valrevia.smable3.component

internal object ReadWeatherRealTime : (BleHandleCallback) -> Unit {
    override fun invoke(it: BleHandleCallback) {
        it.onReadWeatherRealTime(true)
    }
}
