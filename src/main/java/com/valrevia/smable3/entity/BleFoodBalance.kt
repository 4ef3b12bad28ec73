/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadFoodBalance.
 */
package com.valrevia.smable3.entity

class BleFoodBalance : BleReadable()
