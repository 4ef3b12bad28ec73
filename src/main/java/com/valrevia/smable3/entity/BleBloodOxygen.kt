/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadBloodOxygen.
 */
package com.valrevia.smable3.entity

class BleBloodOxygen : BleReadable()
