package video;

/**
 * One H.264 access unit from the receiver's desktop stream; timestamp in milliseconds.
 */
public class VideoFrame {
    private final byte[] data;
    private final int size;
    private final long timestamp;

    public VideoFrame(byte[] data, int size, long timestamp) {
        this.data = data;
        this.size = size;
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        return size;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
