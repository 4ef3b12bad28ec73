/*
 * Keeps payload bytes unparsed; listeners get lists through onReceivePggSHSY.
 */
package com.valrevia.smable3.entity

class BlePpgSHSY : BleReadable()
