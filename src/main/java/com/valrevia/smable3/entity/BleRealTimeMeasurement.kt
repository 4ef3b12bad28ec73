/*
 * Raw bytes, which RealTimeMeasurementUpdate forwards to onRealTimeMeasurement.
 */
package com.valrevia.smable3.entity

class BleRealTimeMeasurement : BleReadable()
