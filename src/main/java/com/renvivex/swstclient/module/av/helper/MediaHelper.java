/*
 * The audio and video helpers share one media server, looked up through the service manager. Each
 * subclass fixes the file type it binds, and release stops the server only while a file of that
 * type is bound.
 */
package com.renvivex.swstclient.module.av.helper;

import com.renvivex.swstclient.model.HttpFileInfo;
import com.renvivex.swstclient.module.av.model.MediaInfo;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;

import java.io.IOException;

import core.AppInstance;

/**
 * Serves a local file of one media type to the receiver: binds it to the app's media server
 * (IHttpServer.AV_HTTP_SERVER_ID), started when needed, and stops serving it.
 */
public abstract class MediaHelper {
    private final int type;

    protected MediaHelper(int type) {
        this.type = type;
    }

    /**
     * Returns the server, now serving the file at "/" + its name.
     */
    public IHttpServer bind(MediaInfo info) throws IOException {
        IHttpServer server = getServer();
        // A file with no path is bound with an empty path in the info, so the server has only its
        // Uri to read from.
        if (info.getPath() != null) {
            server.bindPlayObject(new HttpFileInfo(info.getPath(), info.getName(), type, info.getUri()), type);
        } else {
            server.bindPlayObjectWithoutPath(new HttpFileInfo("", info.getName(), type, info.getUri()), type);
        }
        // The file is bound before the start, so the first request already finds it; a running
        // server keeps its port and just switches file.
        if (!server.isAlive()) {
            server.start();
        }
        return server;
    }

    /**
     * Stops what it sends to the receiver: the server stops if it serves a file of this type.
     */
    public void release() {
        IHttpServer server = getServer();
        if (server != null && server.getBindFileType() == type) {
            server.stopServer();
        }
    }

    private static IHttpServer getServer() {
        return AppInstance.getServiceManager().getService(IHttpServer.AV_HTTP_SERVER_ID);
    }
}
