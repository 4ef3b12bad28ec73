/*
 * Raw bytes, a type separate from BleWorkout, delivered through onReadWorkout2.
 */
package com.valrevia.smable3.entity

class BleWorkout2 : BleReadable()
