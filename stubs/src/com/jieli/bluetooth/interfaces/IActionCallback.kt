// STAND-IN for the JL Bluetooth SDK (com.jieli.bluetooth), a device SDK that no registry serves:
// the outcome of a request.
package com.jieli.bluetooth.interfaces

import com.jieli.bluetooth.bean.base.BaseError

interface IActionCallback<T> {
    fun onSuccess(message: T?)

    fun onError(error: BaseError?)
}
