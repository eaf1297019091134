/*
 * Declares turning automatic updates on or off and checking for an update at a URL.
 */
package com.renvivex.swstclient.module.base.api;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface IUpdater extends IServiceInterface {
    void setAutoUpdate(boolean autoUpdate);

    void checkUpdate(String url);
}
