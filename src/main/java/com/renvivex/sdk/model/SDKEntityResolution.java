/*
 * Has two public int fields, horizontal and vertical, both zero until assigned.
 */
package com.renvivex.sdk.model;

public class SDKEntityResolution {
    public int horizontal;
    public int vertical;
}
