/*
 * Raw bytes; onReadBloodPressure gets lists, onUpdateBloodPressure gets one instance.
 */
package com.valrevia.smable3.entity

class BleBloodPressure : BleReadable()
