/*
 * Keeps payload bytes unparsed; delivered singly through onDeviceSMSQuickReply.
 */
package com.valrevia.smable3.entity

class BleSMSQuickReply : BleReadable()
