/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadBleLogText.
 */
package com.valrevia.smable3.entity

class BleLogText : BleReadable()
