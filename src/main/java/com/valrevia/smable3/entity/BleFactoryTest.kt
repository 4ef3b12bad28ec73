/*
 * Keeps payload bytes unparsed; delivered singly through onFactoryTestUpdate.
 */
package com.valrevia.smable3.entity

class BleFactoryTest : BleReadable()
