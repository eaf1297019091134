/*
 * Stand-in for the receiver maker's NFC library (com.excshare.nfclib), which is not published:
 * foreground dispatch through the system NfcAdapter, and a reader for the receiver's tag, taken
 * here as one NDEF record whose payload is JSON {"ssid","password","apIp","port"}.
 */
package com.excshare.nfclib;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import com.excshare.nfclib.bean.NfcBean;
import com.excshare.nfclib.status.NfcErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import nfc.NfcReadListener;

public final class NfcApi {
    private static final NfcApi SCREEN_NFC = new NfcApi();
    private PendingIntent pendingIntent;

    public static NfcApi getScreenNfc() {
        return SCREEN_NFC;
    }

    /**
     * Tags seen while the activity is in front are delivered to it as new intents.
     */
    public void makeActivityEnableForeground(Activity activity) {
        Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE);
    }

    public void enableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null && pendingIntent != null) {
            adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public void disableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    public void readNfc(Intent intent, NfcReadListener listener) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            listener.onFail(NfcErrorCode.NO_MESSAGE, "no NDEF message");
            return;
        }
        byte[] payload = ((NdefMessage) messages[0]).getRecords()[0].getPayload();
        try {
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            listener.onSuccess(new NfcBean(json.getString("ssid"), json.optString("password"),
                    json.getString("apIp"), json.getInt("port")));
        } catch (JSONException e) {
            listener.onFail(NfcErrorCode.PARSE_ERROR, e.getMessage());
        }
    }
}
