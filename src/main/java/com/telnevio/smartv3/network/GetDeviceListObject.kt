/*
 * Holds the device list endpoint path and its project id key.
 */
package com.telnevio.smartv3.network

object GetDeviceListObject {
    const val URL = "/appConfigInfo/get_device_listObject"
    const val PROJECT_ID = "projectId"
}
