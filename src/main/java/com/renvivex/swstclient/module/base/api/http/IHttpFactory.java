/*
 * Declares a registry of HTTP servers keyed by a type string, with a shared base URL and timeout
 * and a release of all servers.
 */
package com.renvivex.swstclient.module.base.api.http;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IHttpFactory extends IServiceInterface {
    void setBaseUrl(String baseUrl);
    void removeServer(String type);
    IHttpServer createServer(String type);
    boolean hasServer(String type);
    void setTimeout(String timeout);
    IHttpServer getServer(String type);
    void release();
}
