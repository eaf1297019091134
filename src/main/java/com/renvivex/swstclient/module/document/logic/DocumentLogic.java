/*
 * Connects the receiver's messages to DocumentHelper: a file share answer hands its port to
 * upload(), and the cancel action calls cancel(). Both run on whatever thread the bus delivers on;
 * DocumentHelper moves the work to its own worker.
 */
package com.renvivex.swstclient.module.document.logic;

import com.renvivex.easiair.protocol.function.FileShareMessage;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.ActionEvent;
import com.renvivex.swstclient.module.base.component.action.ShareCancelAction;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.service.MessageHelper;

/**
 * Sends documents to the receiver: its answer to a file share starts the upload to the port it
 * names, and its cancel (FileUploadLogic.action_cancel_share_request) stops it.
 */
public class DocumentLogic extends BaseComponent {
    private static final String TAG = "DocumentLogic";

    @Override
    public void registerObserver() {
        // Every FileShareMessage on the message action counts as the answer. upload() ignores it
        // when no file is offered, so a late or repeated answer sends nothing.
        mCompositeDisposable.add(createDefaultObservable(ActionEvent.class, MessageHelper.ACTION_MESSAGE)
                .filter(event -> event.getMessage() instanceof FileShareMessage)
                .subscribe(event -> DocumentHelper.getInstance().upload(((FileShareMessage) event.getMessage()).getPort())));
        mCompositeDisposable.add(createDefaultObservable(ShareCancelAction.class, "FileUploadLogic.action_cancel_share_request")
                .subscribe(action -> {
                    // The source is only logged; cancel() acts the same whoever sent it.
                    Logger.info(TAG, "share cancelled by " + action.getSource());
                    DocumentHelper.getInstance().cancel();
                }));
    }
}
