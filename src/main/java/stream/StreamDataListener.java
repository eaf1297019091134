/*
 * A callback contract an encoder drives: configuration and pictures arrive as borrowed byte ranges
 * with a timestamp, and failures arrive as a code and message.
 */
package stream;

/**
 * Receives the encoder's output: codec config (SPS/PPS) through onKeyFrame, encoded pictures
 * through onFrame, and errors. data is reused after the call returns: copy the first length bytes.
 */
public interface StreamDataListener {
    void onError(int code, String message);

    void onFrame(byte[] data, int length, long timestamp);

    void onKeyFrame(byte[] data, int length, long timestamp);
}
