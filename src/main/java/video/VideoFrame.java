/*
 * A mutable holder over a fixed byte buffer. The array reference never changes, while set rewrites
 * the valid length and timestamp so the same object can carry the next access unit. Readers should
 * use only the first getSize bytes.
 */
package video;

/**
 * One H.264 access unit from the receiver's desktop stream; timestamp in milliseconds. The frame
 * pool (AppInstance.getFramePool) hands frames out and takes them back, so data may be longer than
 * size.
 */
public class VideoFrame {
    private final byte[] data;
    private int size;
    private long timestamp;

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

    public void set(int size, long timestamp) {
        this.size = size;
        this.timestamp = timestamp;
    }
}
