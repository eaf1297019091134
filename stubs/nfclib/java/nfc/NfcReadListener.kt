/*
 * Stand-in for the receiver maker's NFC library (com.excshare.nfclib), which is not published.
 */
package nfc

import com.excshare.nfclib.bean.NfcBean
import com.excshare.nfclib.status.NfcErrorCode

interface NfcReadListener {
    fun onSuccess(nfcBean: NfcBean?)

    fun onFail(errorCode: NfcErrorCode?, errorMsg: String?)
}
