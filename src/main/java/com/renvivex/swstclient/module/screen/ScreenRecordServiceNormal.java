package com.renvivex.swstclient.module.screen;

/**
 * The service that holds the screen capture while mirroring before Android 10, where a projection
 * needs no foreground service type.
 */
public class ScreenRecordServiceNormal extends ScreenRecordService {
}
