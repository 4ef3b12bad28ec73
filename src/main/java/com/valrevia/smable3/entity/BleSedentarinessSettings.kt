/*
 * Raw-bytes BleReadable, passed singly to onReadSedentariness.
 */
package com.valrevia.smable3.entity

class BleSedentarinessSettings : BleReadable()
