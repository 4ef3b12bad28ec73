/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadBleHrv.
 */
package com.valrevia.smable3.entity

class BleHrv : BleReadable()
