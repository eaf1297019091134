/*
 * Stand-in for the receiver maker's NFC library (com.excshare.nfclib), which is not published.
 */
package com.excshare.nfclib.status;

public enum NfcErrorCode {
    NO_MESSAGE, PARSE_ERROR
}
