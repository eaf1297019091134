/*
 * Collects small screen-record helpers on one shared instance: reading a block's leading int, and
 * sending USB and reset commands through OpenSDK's shared instance.
 */
package com.renvivex.vtv.impl;

import com.renvivex.sdk.OpenSDK;
import com.renvivex.sdk.internal.command.device.CmdSetUsbPhyStatus;
import com.renvivex.sdk.internal.command.system.CmdResetSystem;

import java.nio.ByteBuffer;

/**
 * Older screen-record utilities, reached through the display's system service.
 */
public class ScreenRecordHelper {

    public static final ScreenRecordHelper INSTANCE = new ScreenRecordHelper();

    /**
     * Reads the big-endian int that heads a screen-record data block; -1 with fewer than 4 bytes.
     */
    public int parseData(byte[] data) {
        // Example: bytes 00 00 01 00 give 256; bytes past the fourth are ignored.
        return data == null || data.length < 4 ? -1 : ByteBuffer.wrap(data).getInt();
    }

    /**
     * Powers the USB PHY off and on again, so that the display enumerates its USB devices anew.
     */
    public void refreshUsb() {
        OpenSDK.getInstance().sendCommand(new CmdSetUsbPhyStatus(false));
        // On must follow off; the reverse order would leave the PHY powered down.
        OpenSDK.getInstance().sendCommand(new CmdSetUsbPhyStatus(true));
    }

    /**
     * Resets the system without the setup wizard; the answer is not awaited.
     */
    public void resetSystem() {
        // The empty callback drops whatever the reply holds.
        OpenSDK.getInstance().sendCommandAsync(new CmdResetSystem(false), response -> { });
    }
}
