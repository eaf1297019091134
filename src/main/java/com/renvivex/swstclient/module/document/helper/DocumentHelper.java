package com.renvivex.swstclient.module.document.helper;

/**
 * Sends a document to the receiver.
 */
public class DocumentHelper {
    private static final DocumentHelper INSTANCE = new DocumentHelper();

    public static DocumentHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Stops what it sends to the receiver.
     */
    public void release() {
    }
}
