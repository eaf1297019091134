package com.renvivex.easiair.protocol.connect;

/**
 * A function a peer offers, one of which IDeviceManager.selectFunction picks.
 */
public class Function {
}
