/*
 * Holds only the listener interface through which a transcoding job reports its progress, output
 * path, cancel or error.
 */
package com.renvivex.swstclient.module.base.util;

public class TranscodeCallbacks {
    /**
     * Progress is a percent from 0 to 100.
     */
    public interface TranscodeListener {
        void onProgress(Long progress);

        void onSuccess(String outputPath);

        void onCancel();

        void onError(Throwable error);
    }
}
