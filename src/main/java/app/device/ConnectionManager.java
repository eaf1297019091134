/*
 * Declares a device connection contract: init and connect take a Context, and connection events go
 * to a ConnectionListener.
 */
package app.device;

import android.content.Context;

public interface ConnectionManager {
    void connect(Context context, ConnectionListener listener);

    void init(Context context);

    void setListener(ConnectionListener listener);

    void disconnect();

    boolean isConnected();
}
