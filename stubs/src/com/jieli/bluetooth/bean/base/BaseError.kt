// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// why a request failed.
package com.jieli.bluetooth.bean.base

data class BaseError(val code: Int, val message: String)
