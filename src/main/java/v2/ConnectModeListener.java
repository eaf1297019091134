/*
 * Two callbacks with no arguments, one for each dialog button, carrying no result data.
 */
package v2;

/**
 * Answers from the connect-mode dialogs: OK on the refusal notice, Cancel on the waiting notice.
 */
public interface ConnectModeListener {
    void onConfirm();

    void onCancel();
}
