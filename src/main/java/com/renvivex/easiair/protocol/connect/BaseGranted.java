package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * The answer to a device that asked to connect (IDeviceManager.grant).
 */
public class BaseGranted extends Message {
}
