package com.renvivex.swstclient.module.camera.activity;

/**
 * The camera screen in a Chromebook window that fills the screen.
 */
public class CameraActivityChromebook extends CameraActivity {
}
