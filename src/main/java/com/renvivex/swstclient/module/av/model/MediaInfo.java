/*
 * Holds one MediaStore row's Uri, path, name, duration and size; none of them change after
 * construction.
 */
package com.renvivex.swstclient.module.av.model;

import android.net.Uri;

import java.io.Serializable;

/**
 * A local media file the player sends: a MediaStore row. The Uri is kept as text so the info
 * travels in an Intent.
 */
public class MediaInfo implements Serializable {
    private final String uri;
    /**
     * May be null; the media helper then binds the file by its Uri alone.
     */
    private final String path;
    private final String name;
    private final long duration;
    private final long size;

    public MediaInfo(Uri uri, String path, String name, long duration, long size) {
        // The Uri must be non-null; it is stored as text, and getUri parses a new Uri on each
        // call.
        this.uri = uri.toString();
        this.path = path;
        this.name = name;
        this.duration = duration;
        this.size = size;
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    /**
     * In milliseconds.
     */
    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }
}
