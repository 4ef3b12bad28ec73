/*
 * Keeps payload bytes unparsed; delivered singly through onLoveTapUpdate.
 */
package com.valrevia.smable3.entity

class BleLoveTap : BleReadable()
