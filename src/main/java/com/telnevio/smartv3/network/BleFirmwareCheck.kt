/*
 * Holds the firmware check endpoint path alongside the keys grouped with it.
 */
package com.telnevio.smartv3.network

object BleFirmwareCheck {
    const val FLAG = "flag"
    const val BLE_NAME = "bleName"
    const val PROJECT_ID = "projectId"
    const val URL = "/ble_firmware/check"
}
