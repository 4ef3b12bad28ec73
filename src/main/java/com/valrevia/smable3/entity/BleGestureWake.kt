/*
 * Raw bytes, carried by both ReadGestureWake and GestureWakeUpdate.
 */
package com.valrevia.smable3.entity

class BleGestureWake : BleReadable()
