/*
 * Declares a pool of Payload objects that can be added, taken and cleared.
 */
package com.renvivex.swstclient.module.base.api.network;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import net.Payload;

public interface IPayloadDataPool extends IServiceInterface {
    void clear();
    Payload takePayload();
    void addPayload(Payload payload);
}
