/*
 * Raw-bytes BleReadable, reaching listeners as lists through onReadBAC.
 */
package com.valrevia.smable3.entity

class BleBAC : BleReadable()
