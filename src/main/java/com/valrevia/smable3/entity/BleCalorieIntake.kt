/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadCalorieIntake.
 */
package com.valrevia.smable3.entity

class BleCalorieIntake : BleReadable()
