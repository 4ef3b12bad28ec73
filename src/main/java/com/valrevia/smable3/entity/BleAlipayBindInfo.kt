/*
 * Keeps payload bytes unparsed; listeners get lists through onReadAlipayBindInfo.
 */
package com.valrevia.smable3.entity

class BleAlipayBindInfo : BleReadable()
