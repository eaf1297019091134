/*
 * Twenty constants that CmdGetPictureProperty and CmdSetPictureProperty take as their type
 * argument; no values or behaviour are attached to them.
 */
package com.renvivex.sdk.internal.command.picture;

public enum PicturePropertyType {
    BRIGHTNESS,
    CONTRAST,
    BACK_LIGHT,
    HUE,
    SHARPNESS,
    GAMMA_VALUE,
    GAMMA_MODE,
    RED_GAIN,
    GREEN_GAIN,
    BLUE_GAIN,
    RED_OFFSET,
    GREEN_OFFSET,
    BLUE_OFFSET,
    PICTURE_HORIZON,
    PICTURE_VERTICAL,
    PICTURE_CLOCK,
    PICTURE_PHASE,
    H_RESOLUTION_VALUE,
    V_RESOLUTION_VALUE,
    FREQUENCY_VALUE,
}
