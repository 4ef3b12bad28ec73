/*
 * Keeps payload bytes unparsed; delivered singly through onReceiveRealtimeLog.
 */
package com.valrevia.smable3.entity

class BleRealtimeLog : BleReadable()
