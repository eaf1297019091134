/*
 * Contract for one connection mode: it is identified by a byte constant, shows its dialogs, takes
 * a listener and can be reset.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;

import v2.ConnectModeListener;

public interface ConnectMode {

    byte MODE_NORMAL = 0x00; //普通模式
    byte MODE_CONTROLLED = 0x01; //受控连接模式
    byte MODE_MASTER = 0x02; //主控连接模式

    byte getMode();

    boolean isShowing();

    void setListener(ConnectModeListener listener);

    void show(Context context, boolean isLand);

    void showRequest(Context context, boolean isLand);

    void dismiss(Context context);

    void reset();

}
