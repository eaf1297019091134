/*
 * Carries an NFC tag's Wi-Fi name and password for the hotspot guide.
 */
package com.renvivex.swstclient.viewmodel

data class NfcInfo(var showDialog: Boolean, val ssid: String, val password: String)
