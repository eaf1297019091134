/*
 * Serves one bound file over NanoHTTPD. The bind methods record the file's name, path or Uri and
 * its type, and serve answers only the path '/' + name. A file with a path is sent with a known
 * length through a stream that reports percent progress; a file with only a Uri is sent chunked,
 * with no progress.
 */
package com.renvivex.swstclient.module.base.http;

import android.content.Context;
import android.net.Uri;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.model.HttpFileInfo;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * The app's media server: the receiver fetches the one bound file from it at "/" + its name, on
 * every network address of the phone, at the port the system gives it.
 */
public class MediaHttpServer extends NanoHTTPD implements IHttpServer {
    private static final String TAG = "MediaHttpServer";
    private final Context context;
    /**
     * Volatile because serve runs on NanoHTTPD's request threads, while bind and stopServer run on
     * the caller's thread.
     */
    private volatile String bindFilePath;
    private volatile String bindFileName;
    private volatile Uri bindUri;
    private volatile int bindFileType;
    private volatile IHttpServerProgressListener progressListener;

    public MediaHttpServer(Context context) {
        // Port 0 lets the system pick a free port, read later through getListeningPort.
        super(0);
        this.context = context.getApplicationContext();
    }

    /**
     * playObj is an HttpFileInfo: its path is read, or its Uri when the path is null.
     */
    @Override
    public void bindPlayObject(Object playObj, int fileType) {
        HttpFileInfo info = (HttpFileInfo) playObj;
        bind(info.getFilePath(), info.getFileName(), info.getUri(), fileType);
    }

    /**
     * For a file that only its Uri reaches: getBindFilePath stays null.
     */
    @Override
    public void bindPlayObjectWithoutPath(Object playObj, int fileType) {
        HttpFileInfo info = (HttpFileInfo) playObj;
        bind(null, info.getFileName(), info.getUri(), fileType);
    }

    @Override
    public void bindPlayObject(String filePath, String fileName, int fileType) {
        bind(filePath, fileName, null, fileType);
    }

    private void bind(String filePath, String fileName, Uri uri, int fileType) {
        bindFilePath = filePath;
        bindFileName = fileName;
        bindUri = uri;
        bindFileType = fileType;
    }

    @Override
    public String getBindFileName() {
        return bindFileName;
    }

    @Override
    public String getBindFilePath() {
        return bindFilePath;
    }

    @Override
    public int getBindFileType() {
        return bindFileType;
    }

    /**
     * A stopped server holds no file: what was bound is dropped.
     */
    @Override
    public void stopServer() {
        // The binding is dropped before stop, so a request that arrives while the server shuts
        // down gets 404.
        bind(null, null, null, 0);
        stop();
    }

    @Override
    public void setProgressListener(IHttpServerProgressListener listener) {
        progressListener = listener;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // Name and path are each read once into locals, so each keeps one value for the rest of
        // this request.
        String name = bindFileName;
        Logger.info(TAG, session.getMethod() + " " + session.getUri() + " bound: " + name);
        // Exact match only: with name 'a.mp4', only '/a.mp4' is served and every other path gets
        // 404, as does every request while nothing is bound.
        if (name == null || !session.getUri().equals("/" + name)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
        }
        try {
            String path = bindFilePath;
            InputStream in = path != null ? new FileInputStream(path)
                    : context.getContentResolver().openInputStream(bindUri);
            // -1 marks an unknown length, which selects the chunked response below.
            long length = path != null ? new File(path).length() : -1;
            // The mime type comes from the name's extension, looked up in NanoHTTPD's table.
            String mime = getMimeTypeForFile(name);
            return length >= 0 ? newFixedLengthResponse(Response.Status.OK, mime, new ProgressStream(in, length), length)
                    : newChunkedResponse(Response.Status.OK, mime, in);
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "cannot read " + name, e);
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reports the share of the file sent, in percent, each time it grows.
     */
    private class ProgressStream extends FilterInputStream {
        /**
         * The number of bytes expected; 0 makes every read report 100.
         */
        private final long length;
        private long sent;
        /**
         * Starts at -1, so the first read always reports.
         */
        private int progress = -1;

        ProgressStream(InputStream in, long length) {
            super(in);
            this.length = length;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Only this array read is counted; FilterInputStream's read(byte[]) comes here too.
            int count = super.read(b, off, len);
            if (count > 0) {
                sent += count;
                // The whole percent of bytes sent, e.g. 250 of 1000 bytes gives 25 and 999 gives
                // 99.
                int percent = length > 0 ? (int) (sent * 100 / length) : 100;
                // Read once, so a listener cleared by another thread between the check and the
                // call can't cause a NullPointerException.
                IHttpServerProgressListener listener = progressListener;
                // Reports only when the percent changes, so many small reads within one percent
                // make a single call.
                if (percent != progress && listener != null) {
                    listener.onProgress(percent);
                }
                progress = percent;
            }
            return count;
        }
    }
}
