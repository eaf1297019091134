/*
 * A fixed value: width, height and the resolution-only flag are set at construction and only read
 * afterwards.
 */
package com.renvivex.swstclient.module.base.component.params;

/**
 * The encoder settings the receiver asks for. resolutionOnly means only the size changes.
 */
public class EncodeParams {
    private final int width;
    private final int height;
    private final boolean resolutionOnly;

    public EncodeParams(int width, int height, boolean resolutionOnly) {
        this.width = width;
        this.height = height;
        this.resolutionOnly = resolutionOnly;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isResolutionOnly() {
        return resolutionOnly;
    }
}
