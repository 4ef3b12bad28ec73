/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReceiveHRRaw.
 */
package com.valrevia.smable3.entity

class BleHRRaw : BleReadable()
