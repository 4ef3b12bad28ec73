package com.telnevio.smartv3.otherdevice.jl.device

/**
 * Receives scan results, scan start and stop, and system Bluetooth being turned off.
 */
interface JLDeviceScanCallback {

    /**
     * 设备扫描回调
     * @param device
     */
    fun onDeviceFound(device: JLDeviceScanInfo)

    /**
     * 设备扫描状态回调
     * @param scan true：正在扫描；false：已结束扫描
     */
    fun onScan(scan: Boolean)

    /**
     * 系统蓝牙状态回调
     */
    fun onBluetoothDisabled()

}
