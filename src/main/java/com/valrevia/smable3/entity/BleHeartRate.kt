/*
 * Raw bytes; lists go to onReadHeartRate, single readings to onUpdateHeartRate.
 */
package com.valrevia.smable3.entity

class BleHeartRate : BleReadable()
