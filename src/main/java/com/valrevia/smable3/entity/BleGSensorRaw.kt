/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReceiveGSensorRaw.
 */
package com.valrevia.smable3.entity

class BleGSensorRaw : BleReadable()
