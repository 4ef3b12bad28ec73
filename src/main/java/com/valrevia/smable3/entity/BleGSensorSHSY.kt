/*
 * Keeps payload bytes unparsed; listeners get lists through onReceiveGSensorSHSY.
 */
package com.valrevia.smable3.entity

class BleGSensorSHSY : BleReadable()
