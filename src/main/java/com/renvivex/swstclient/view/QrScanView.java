/*
 * Subclasses the library's QRCodeView only to give it the two-argument constructor layouts inflate
 * through.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * The QR code scanner's camera area.
 */
public class QrScanView extends QRCodeView {
    public QrScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
