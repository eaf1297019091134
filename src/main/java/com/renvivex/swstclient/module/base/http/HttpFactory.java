/*
 * Keeps the app's HTTP servers in a concurrent map by type name. init stores the application
 * context and creates the media server. createServer, removeServer and release stop any server
 * they take out of the map.
 */
package com.renvivex.swstclient.module.base.http;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.http.IHttpFactory;
import com.renvivex.swstclient.module.base.api.http.IHttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's HTTP servers by type. The media server that the AV screens look up
 * (IHttpServer.AV_HTTP_SERVER_ID) is made when the factory starts.
 */
@Route(path = "/base/httpFactory")
public class HttpFactory implements IHttpFactory {
    private final Map<String, IHttpServer> servers = new ConcurrentHashMap<>();
    private Context context;

    @Override
    public void init(Context context) {
        // Application context, so the servers don't hold on to an Activity; init must run before
        // createServer.
        this.context = context.getApplicationContext();
        createServer(IHttpServer.AV_HTTP_SERVER_ID);
    }

    /**
     * The media server answers on every address of the phone at the port the system gives it, and
     * the receiver's reads set their own pace: a base URL and a timeout don't apply to it.
     */
    @Override
    public void setBaseUrl(String baseUrl) {
    }

    @Override
    public void setTimeout(String timeout) {
    }

    @Override
    public IHttpServer createServer(String type) {
        // An existing server of that type is stopped first, so a type never has two live servers.
        removeServer(type);
        IHttpServer server = new MediaHttpServer(context);
        servers.put(type, server);
        return server;
    }

    @Override
    public boolean hasServer(String type) {
        return servers.containsKey(type);
    }

    @Override
    public IHttpServer getServer(String type) {
        return servers.get(type);
    }

    @Override
    public void removeServer(String type) {
        IHttpServer server = servers.remove(type);
        if (server != null) {
            server.stopServer();
        }
    }

    @Override
    public void release() {
        // Removing while iterating is allowed here because the key set iterator of a
        // ConcurrentHashMap doesn't throw ConcurrentModificationException.
        for (String type : servers.keySet()) {
            removeServer(type);
        }
    }
}
