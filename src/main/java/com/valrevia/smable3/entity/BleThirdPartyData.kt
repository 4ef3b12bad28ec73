/*
 * Keeps payload bytes unparsed; delivered singly through onBleThirdPartyDataUpdate.
 */
package com.valrevia.smable3.entity

class BleThirdPartyData : BleReadable()
