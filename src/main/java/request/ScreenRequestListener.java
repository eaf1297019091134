/*
 * One callback type covers both a receiver's request to start sharing and the connect-mode dialog
 * answers it inherits.
 */
package request;

import v2.ConnectModeListener;

/**
 * Asked to start sharing the screen; requestScreen is true when the receiver asked. Connect mode
 * holds it as its listener, so it also answers the connect-mode notices.
 */
public interface ScreenRequestListener extends ConnectModeListener {
    void onStartRequest(boolean requestScreen);
}
