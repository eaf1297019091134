/*
 * An entry whose toString gives the milliseconds, a space and the action.
 */
package com.renvivex.swstclient.module.settings

/**
 * One entry of the privacy record: when the app did what with personal data.
 */
data class PrivacyRecord(val timeMillis: Long, val action: String) {
    override fun toString() = "$timeMillis $action"
}
