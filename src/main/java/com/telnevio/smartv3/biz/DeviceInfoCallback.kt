package com.telnevio.smartv3.biz

/** Takes what a DeviceInfoChecker request found, or why it failed. */
abstract class DeviceInfoCallback<T> {
    abstract fun onSuccess(t: T)

    abstract fun onFailure(error: String)
}
