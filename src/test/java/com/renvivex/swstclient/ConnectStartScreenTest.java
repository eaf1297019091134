/*
 * The PIN connect flow is run end to end, and AppStartScreenTest.show() saves a screenshot at the
 * wrong-PIN step and at the menu. A Receiver is started here only when no PIN is given. It is
 * stopped in finally, so a failed assertion still frees its port. ConnectTest supplies the
 * event-bus reset, PIN entry and clock-driven waiting, and AppStartScreenTest supplies the dialog
 * answers.
 */
package com.renvivex.swstclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.renvivex.receiver.Receiver;
import com.renvivex.swstclient.activity.QRCodeScannerActivity;
import com.talretec.libpincode.PinCodeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The connect command (README): opens the app, answers the agreement and the location notice,
 * tries a wrong PIN (target/connect-wrong-pin.png), then connects to a receiver stand-in by its PIN
 * (typed, or scanned when the system property qrcode.text holds the QR code's text), prints the
 * texts of the menu and writes target/connect-menu.png. The stand-in is the one running at the PIN in the system property
 * receiver.pin, or else one started here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ConnectStartScreenTest {
    @Test
    public void connect() throws Exception {
        // Activities left by other tests in this JVM still listen on the old bus. A new bus keeps
        // them from reacting to this connection.
        ConnectTest.newEventBus();
        String pin = System.getProperty("receiver.pin");
        // receiver stays null when a PIN is given, and only a receiver started here is stopped at
        // the end.
        Receiver receiver = pin == null ? new Receiver("Meeting room", 1).start() : null;
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            AppStartScreenTest.answer(DialogInterface.BUTTON_POSITIVE);
            AppStartScreenTest.answer(DialogInterface.BUTTON_NEGATIVE);
            // a wrong PIN first: this machine at the next port of the table, where no receiver listens
            String goodPin = pin != null ? pin : receiver.pin();
            // A 9-character PIN is parsed as hexadecimal and any other as decimal. The remainder
            // mod 4 is taken as the good PIN's index in PIN_PORTS. For example, decimal 123456 % 4
            // = 0, so the wrong PIN uses PIN_PORTS[1].
            int index = (int) (Long.parseLong(goodPin, goodPin.length() == 9 ? 16 : 10) % 4);
            ConnectTest.connectByPin(activity, PinCodeManager.generatePinCode(true, 0, Receiver.PIN_PORTS[(index + 1) % 4], ""));
            TextView status = activity.findViewById(R.id.connect_status_textView);
            // waitFor advances the app's clock until the status text reads the invalid-PIN
            // message.
            ConnectTest.waitFor(() -> status.getText().toString().equals(activity.getString(R.string.connect_pin_invalid)));
            AppStartScreenTest.show(activity, "target/connect-wrong-pin.png");
            if (System.getProperty(QRCodeView.TEXT_PROPERTY) != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
                activity.findViewById(R.id.ic_top_bar_right).performClick();
                // The scan tap starts the scanner for a result. That intent is used to build the
                // scanner, and its result code and intent are handed back to the main activity as
                // a finished scan.
                Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
                Activity scanner = Robolectric.buildActivity(QRCodeScannerActivity.class, scan).setup().get();
                shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            } else {
                ConnectTest.connectByPin(activity, goodPin);
            }
            GridView grid = activity.findViewById(R.id.screen_projection_function_gridView);
            // The connection counts as made once the function grid is shown and has laid-out
            // children.
            ConnectTest.waitFor(() -> grid.isShown() && grid.getChildCount() > 0);
            // The saved menu's texts must include the AV function title.
            assertTrue(AppStartScreenTest.show(activity, "target/connect-menu.png")
                    .contains(activity.getString(R.string.function_av)));
        } finally {
            if (receiver != null) {
                receiver.stop();
            }
        }
    }
}
