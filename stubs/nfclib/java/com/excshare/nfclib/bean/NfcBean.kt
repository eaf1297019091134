/*
 * Stand-in for the receiver maker's NFC library (com.excshare.nfclib), which is not published.
 */
package com.excshare.nfclib.bean

/**
 * What a receiver's tag holds: its hotspot and the address it listens on.
 */
data class NfcBean(val ssid: String, val password: String, val apIp: String, val port: Int)
