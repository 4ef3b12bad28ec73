/*
 * Keeps payload bytes unparsed; listeners get lists through onReadLocation.
 */
package com.valrevia.smable3.entity

class BleLocation : BleReadable()
