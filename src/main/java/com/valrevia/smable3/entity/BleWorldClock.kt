/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadWorldClock.
 */
package com.valrevia.smable3.entity

class BleWorldClock : BleReadable()
