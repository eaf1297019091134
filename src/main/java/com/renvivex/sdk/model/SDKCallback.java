/*
 * Holds one nested callback interface that receives a boolean success flag.
 */
package com.renvivex.sdk.model;

public interface SDKCallback {

    interface OnInitSystemFinished {
        void onInitSystemFinished(boolean success);
    }
}
