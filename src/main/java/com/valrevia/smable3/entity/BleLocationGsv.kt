/*
 * Keeps payload bytes unparsed; listeners get lists through onReceiveLocationGsv.
 */
package com.valrevia.smable3.entity

class BleLocationGsv : BleReadable()
