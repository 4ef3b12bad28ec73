/*
 * Keeps payload bytes unparsed; listeners get lists through onReadWorkout.
 */
package com.valrevia.smable3.entity

class BleWorkout : BleReadable()
