/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadRri.
 */
package com.valrevia.smable3.entity

class BleRri : BleReadable()
