/*
 * Keeps payload bytes unparsed; listeners get lists through onReadAvgHeartRate.
 */
package com.valrevia.smable3.entity

class BleAvgHeartRate : BleReadable()
