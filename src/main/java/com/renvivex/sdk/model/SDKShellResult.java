/*
 * A plain holder with public fields; the getters only read them back, and nothing here enforces
 * the exit-status convention.
 */
package com.renvivex.sdk.model;

/**
 * What a shell command gave: its exit status (0 for success) and its output.
 */
public class SDKShellResult {
    public int result;
    public String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
