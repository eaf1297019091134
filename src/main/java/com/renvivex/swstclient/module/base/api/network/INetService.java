/*
 * Declares network access: state, type selection, configuration, connection, info and session
 * getters, and request, which takes a URL, int method, body and timeout and returns a RequestTask.
 */
package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import net.NetworkConfig;
import net.NetworkConnection;
import net.NetworkInfo;
import net.NetworkSession;
import net.NetworkState;
import net.RequestTask;

public interface INetService extends IServiceInterface {
    NetworkState getNetworkState();
    void setNetworkType(int type);
    RequestTask request(String url, int method, Object body, long timeout);
    NetworkConnection getConnection();
    NetworkConfig getNetworkConfig();
    NetworkConnection getNetworkStatus();
    NetworkInfo getNetworkInfo();
    NetworkSession getNetworkSession();
}
