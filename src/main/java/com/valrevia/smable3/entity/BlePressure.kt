/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadPressure.
 */
package com.valrevia.smable3.entity

class BlePressure : BleReadable()
