/*
 * Resolves a PIN code into a connection target in the background. registerObserver subscribes to
 * ACTION_GET_PIN, each request is handled on the io scheduler, and parsePin passes the code to
 * PinCodeParser. The parser's callback records the address in ProtocolClientKeeper and posts an
 * ACTION_GET_PIN_RESPONSE carrying a PinResult, so callers learn the outcome only through that
 * reply event.
 */
package com.renvivex.swstclient.logic;

import core.AppInstance;
import com.talretec.libpincode.PinCodeParser;
import com.renvivex.easiair.protocol.codec.ProtocolClientKeeper;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.RxEventBus;
import com.renvivex.swstclient.module.base.util.DisplayUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class PinLogic extends BaseComponent {

    private static final String TAG = "PinLogic";

    public static final int FLAG_DISABLED = 0;

    public static final int FLAG_ENABLED = 1;

    private void handleGetPin(GetPinAction pinAction) throws Exception {
        String code = pinAction.getArg2();
        // The cast unboxes obj, so the request must be built with the three-argument GetPinAction
        // constructor, which sets it.
        boolean flag = (boolean) pinAction.getObj();
        parsePin(code, flag);
    }

    private void parsePin(String code, boolean autoConnect) {
        // The tablet check decides which DisplayUtils value is passed to the parser as originIp.
        int originIp = DisplayUtils.isTablet(AppInstance.getInstance().getContext()) ? DisplayUtils.getDefaultPort() : DisplayUtils.getFallbackPort();
        Logger.debug(TAG, "parsePin pinCode: " + code + " autoConnect: " + autoConnect + " thread: " + Thread.currentThread().getName() + " originIp:" + DisplayUtils.formatIp(originIp));
        PinCodeParser.getInstance().parseCode(code, originIp, new PinCodeParser.ParseListener() {
            @Override
            public void onResult(String ip, int port, boolean oldConnect) {
                Logger.debug(TAG, "pin code parse succeed, ip: " + ip + " port: " + port + " isOldWay: " + oldConnect);

                // The record key is the ip and port joined by a colon, stored with whether the
                // parser chose the old connection way.
                ProtocolClientKeeper.INSTANCE.putRecord(ip + ":" + port, oldConnect);

                // A success reply carries FLAG_ENABLED, the address and the autoConnect flag in
                // obj; the failure reply below carries FLAG_DISABLED with no address and no obj.
                PinResult pinResult = new PinResult(FLAG_ENABLED, ip, port);
                GetPinAction pinAction = new GetPinAction(GetPinAction.ACTION_GET_PIN_RESPONSE);
                pinAction.setParams(pinResult);
                pinAction.setObj(autoConnect);
                RxEventBus.getInstance().postSubjectEvent(pinAction);
            }

            @Override
            public void onFailure() {
                Logger.debug(TAG, "onParseFailed==");
                GetPinAction pinAction = new GetPinAction(GetPinAction.ACTION_GET_PIN_RESPONSE);
                pinAction.setParams(new PinResult(FLAG_DISABLED));
                RxEventBus.getInstance().postSubjectEvent(pinAction);
            }
        });
    }

    @Override
    public void registerObserver() {
        Disposable disposable = createDefaultObservable(GetPinAction.class,
                GetPinAction.ACTION_GET_PIN)
                .observeOn(Schedulers.io())
                .subscribe(action -> handleGetPin(action));
        // Kept in mCompositeDisposable together with the component's other subscriptions.
        mCompositeDisposable.add(disposable);
    }

    static String getTag() {
        return TAG;
    }
}
