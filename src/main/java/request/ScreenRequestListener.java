package request;

import v2.ConnectModeListener;

/**
 * Asked by connect mode to start sharing the screen; requestScreen is true when the receiver asked.
 */
public interface ScreenRequestListener extends ConnectModeListener {
    void onStartRequest(boolean requestScreen);

    /**
     * OK on the refusal notice asks again, as a local request.
     */
    @Override
    default void onConfirm() {
        onStartRequest(false);
    }

    @Override
    default void onCancel() {
    }
}
