/*
 * Keeps payload bytes unparsed; listeners get lists through onReadBodyStatus.
 */
package com.valrevia.smable3.entity

class BleBodyStatus : BleReadable()
