/*
 * Raw bytes; lists go to onReadTemperature, single readings to onUpdateTemperature.
 */
package com.valrevia.smable3.entity

class BleTemperature : BleReadable()
