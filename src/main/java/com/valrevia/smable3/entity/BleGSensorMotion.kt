/*
 * Keeps payload bytes unparsed; listeners get lists through onReceiveGSensorMotion.
 */
package com.valrevia.smable3.entity

class BleGSensorMotion : BleReadable()
