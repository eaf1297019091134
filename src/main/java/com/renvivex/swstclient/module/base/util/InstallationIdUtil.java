/*
 * Keeps one random UUID per app installation in a file under the app's files directory. On the
 * first call, getInstallationId writes the file if it is missing, reads it back and caches the
 * text in a static field; later calls return the field. The method is synchronized, so two threads
 * cannot both create the file. If writing or reading fails, the error is logged and null is
 * returned, and the next call tries again because the field is still null.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;

import com.renvivex.log.loglib.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationIdUtil {
    private static String installationId;
    /**
     * The file name is kept as spelled; changing it means existing installs miss the old file and
     * get a new id.
     */
    private static final String FILE_NAME = "INSTALLTION";
    private static final String TAG = "UUIDUtil";

    private InstallationIdUtil() {}

    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), FILE_NAME);
            try {
                if (!installation.exists())
                    writeIdFile(installation);
                installationId = readIdFile(installation);
            } catch (Exception e) {
                Logger.error(TAG, "getId", e);
            }
        }
        return installationId;
    }

    private static String readIdFile(File installation) throws IOException {
        RandomAccessFile file = new RandomAccessFile(installation, "r");
        try {
            // Reads the whole file. The id is written and read with the platform default charset,
            // which stays consistent because a UUID string is ASCII.
            byte[] idBytes = new byte[(int) file.length()];
            file.readFully(idBytes);
            return new String(idBytes);
        } finally {
            file.close();
        }
    }

    private static void writeIdFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }
}
