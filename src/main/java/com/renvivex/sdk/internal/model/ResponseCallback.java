/*
 * Has a single abstract method, so a lambda can implement it.
 */
package com.renvivex.sdk.internal.model;

/**
 * Receives the answer to a command sent asynchronously.
 */
public interface ResponseCallback {
    void onCall(SDKResponse response);
}
