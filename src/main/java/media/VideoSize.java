/*
 * Adds no state to Size; only the type marks the value as a video size.
 */
package media;

import model.Size;

/**
 * A video picture's width and height, as the recorder hands it to the encoder.
 */
public class VideoSize extends Size {
    public VideoSize(int width, int height) {
        super(width, height);
    }
}
