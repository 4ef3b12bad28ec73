/*
 * Raw bytes, passed singly to onReadDeviceFile and to onDeviceFileUpdate.
 */
package com.valrevia.smable3.entity

class BleDeviceFile : BleReadable()
