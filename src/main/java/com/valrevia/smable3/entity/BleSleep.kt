/*
 * Keeps payload bytes unparsed; listeners get lists through onReadSleep.
 */
package com.valrevia.smable3.entity

class BleSleep : BleReadable()
