/*
 * Keeps payload bytes unparsed; listeners get lists through onReadBloodGlucose.
 */
package com.valrevia.smable3.entity

class BleBloodGlucose : BleReadable()
