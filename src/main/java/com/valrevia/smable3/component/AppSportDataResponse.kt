/*
 * Carries a sport-data response result and passes it to onAppSportDataResponse when invoked.
 */
package com.valrevia.smable3.component

internal class AppSportDataResponse(private val result: Boolean) : (BleHandleCallback) -> Unit {
    override fun invoke(api: BleHandleCallback) =
        api.onAppSportDataResponse(result)
}
