/*
 * Routes each SDKCommand through one shared OpenSDK to a Service found by reflection when the
 * class initializes. Callers take getInstance(), then use sendCommand to get an SDKResponse back,
 * or sendCommandAsync to have the answer delivered to a ResponseCallback. send and sendAsync only
 * forward to those two methods. The service field is final and set once, so this class keeps no
 * state that changes after initialization.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.internal.command.SDKCommand;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.util.LogUtils;

/**
 * The SDK's client of the display's system service. The service is the class named by the Java
 * system property {@link #SERVICE_PROPERTY}, made once through its no-argument constructor. With
 * no service every command is answered with null, which ParseUtil reads as its defaults.
 */
public class OpenSDK {

    public static final String SERVICE_PROPERTY = "renvivex.sdk.service";

    private static final String TAG = "OpenSDK";

    /**
     * The display's system service as the SDK reaches it.
     */
    public interface Service {
        SDKResponse call(SDKCommand command);

        void callAsync(SDKCommand command, ResponseCallback callback);
    }

    private final Service service;
    /**
     * Built during static initialization, so the system property must be set before OpenSDK is
     * first used; changing the property later has no effect.
     */
    private static final OpenSDK INSTANCE = new OpenSDK(loadService());

    private OpenSDK(Service service) {
        this.service = service;
    }

    public static OpenSDK getInstance() {
        return INSTANCE;
    }

    private static Service loadService() {
        String name = System.getProperty(SERVICE_PROPERTY);
        if (name == null) {
            LogUtils.logError(TAG, "No display service: " + SERVICE_PROPERTY + " is not set");
            return null;
        }
        try {
            // Any of these cases ends in the catch and leaves the service null: the class is
            // missing, the constructor is missing or not accessible, the constructor throws, or
            // the class does not implement Service.
            return (Service) Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            LogUtils.logThrowable(TAG, e);
            return null;
        }
    }

    public SDKResponse sendCommand(SDKCommand command) {
        return service == null ? null : service.call(command);
    }

    public void sendCommandAsync(SDKCommand command, ResponseCallback callback) {
        if (service == null) {
            // With no service the callback runs at once, on the caller's thread, before this
            // method returns.
            callback.onCall(null);
        } else {
            service.callAsync(command, callback);
        }
    }

    /**
     * Plain alias of sendCommand, as sendAsync is of sendCommandAsync, so both names reach the
     * same path.
     */
    public SDKResponse send(SDKCommand command) {
        return sendCommand(command);
    }

    public void sendAsync(SDKCommand command, ResponseCallback callback) {
        sendCommandAsync(command, callback);
    }
}
