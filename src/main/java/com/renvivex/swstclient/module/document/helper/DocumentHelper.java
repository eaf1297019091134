/*
 * Offers one file at a time to the receiver and then uploads it. share() hashes the content on a
 * single worker thread and sends its info; the receiver's answer reaches upload() with a port;
 * cancel() or release() stop whichever step is running. The current uri, the open link and the
 * cancelled flag are shared between the caller's thread and the worker, which is why they are
 * volatile. When a step ends, it clears the uri only if that uri is still the current one. Every
 * outcome is reported on the event bus through post().
 */
package com.renvivex.swstclient.module.document.helper;

import android.content.Context;
import android.net.Uri;

import com.renvivex.easiair.protocol.file.wildshare.FileInfo;
import com.renvivex.easiair.protocol.function.FileShareMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.service.DataSocket;
import com.renvivex.swstclient.service.MessageHelper;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import core.AppInstance;

/**
 * Sends a document (or a photo) to the receiver, one at a time: share() offers its info (name,
 * size, type, md5) with the file share command; upload() sends its bytes to the port the receiver
 * answered with, and the receiver opens it. Each step posts ACTION_STATE (arg1 a STATE_*, arg2
 * the file's name).
 */
public class DocumentHelper {
    private static final String TAG = "DocumentHelper";
    public static final String ACTION_STATE = "DocumentLogic.action_share_state";
    public static final int STATE_SENDING = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_FAILED = 4;
    /**
     * Read size for both hashing and upload: 64 * 1024 = 65536 bytes per read.
     */
    private static final int CHUNK = 64 * 1024;
    private static final DocumentHelper INSTANCE = new DocumentHelper();

    /**
     * One worker runs share and upload tasks in call order, so an upload queued after a share
     * waits until that share's hashing finishes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;
    private volatile Uri uri;
    private volatile String name;
    private volatile DataSocket socket;
    private volatile boolean cancelled;

    public static DocumentHelper getInstance() {
        return INSTANCE;
    }

    public void share(Context context, Uri uri, String name, String mimeType) {
        // The application context is kept because the worker reads the content later, after the
        // calling screen may be gone.
        this.context = context.getApplicationContext();
        // Stops any earlier share or upload before the new uri replaces it.
        release();
        this.uri = uri;
        this.name = name;
        cancelled = false;
        executor.execute(() -> {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                long size = 0;
                try (InputStream in = this.context.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[CHUNK];
                    // Reads to the end of the stream, adding each read's byte count to size, so
                    // size and the digest cover the same bytes. A null stream throws here, is
                    // caught below and ends as STATE_FAILED.
                    for (int n; (n = in.read(buffer)) > 0; size += n) {
                        md5.update(buffer, 0, n);
                    }
                }
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest()) {
                    // Writes two lowercase hex digits per byte, so the 16-byte MD5 becomes 32
                    // characters; a byte of 0x0a gives "0a".
                    hex.append(String.format("%02x", b));
                }
                FileShareMessage message = new FileShareMessage();
                message.setFileInfo(new FileInfo(name, size, mimeType, hex.toString(), null, FileInfo.ACTION_AUTO_OPEN));
                int sent = AppInstance.getMessageHelper().sendMessage(FileShareMessage.TYPE, FileShareMessage.ID, message);
                // Zero from sendMessage counts as sent; any other value falls through to
                // STATE_FAILED below.
                if (sent == 0) {
                    post(STATE_SENDING);
                    return;
                }
            } catch (Exception e) {
                Logger.error(TAG, "share " + uri, e);
            }
            // A failed share leaves nothing for the next one to cancel.
            if (this.uri == uri) {
                this.uri = null;
            }
            post(STATE_FAILED);
        });
    }

    /**
     * Sends the offered file's bytes to the receiver's port; the link closes after the last one.
     */
    public void upload(int port) {
        // Read once on the caller's thread. With no offered file (none shared, or the last one
        // already failed, finished or was cancelled) the port is ignored.
        Uri uri = this.uri;
        if (uri == null) {
            return;
        }
        executor.execute(() -> {
            // A cancel that came before this task's turn ends it here, with no connect and nothing
            // posted.
            if (cancelled) {
                return;
            }
            DataSocket link = new DataSocket();
            // Published before connecting so that cancel() can close the link from another thread.
            socket = link;
            boolean sent = link.connect(MessageHelper.getReceiverHost(), port, null);
            if (sent) {
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[CHUNK];
                    // The cancelled check between reads ends the loop after the chunk in flight.
                    for (int n; (n = in.read(buffer)) > 0 && !cancelled; ) {
                        link.sendData(n, buffer, 0, true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "upload " + uri, e);
                    sent = false;
                }
            }
            link.close();
            socket = null;
            // As in share(), only the uri this task sent is cleared, never a newer one.
            if (this.uri == uri) {
                this.uri = null;
            }
            // Cancelled wins over the send result, so a link cut by cancel() reports
            // STATE_CANCELLED rather than STATE_FAILED.
            post(cancelled ? STATE_CANCELLED : sent ? STATE_DONE : STATE_FAILED);
        });
    }

    /**
     * The receiver (or the user) stops the share: an upload ends after its current chunk, a share
     * not yet uploading ends at once.
     */
    public void cancel() {
        // Set first so that a queued or running upload task sees it; only the next share() resets
        // it.
        cancelled = true;
        DataSocket link = socket;
        if (link != null) {
            link.close();
        } else if (uri != null) {
            uri = null;
            post(STATE_CANCELLED);
        }
    }

    private void post(int state) {
        ActionEvent event = new ActionEvent(ACTION_STATE);
        event.setArg1(state);
        // Carries the name set by the latest share().
        event.setArg2(name);
        RxEventBus.getInstance().postSubjectEvent(event);
    }

    /**
     * Stops what it sends to the receiver.
     */
    public void release() {
        // Does nothing when no file is offered, so share() can call it every time.
        if (uri != null) {
            cancel();
            uri = null;
        }
    }
}
