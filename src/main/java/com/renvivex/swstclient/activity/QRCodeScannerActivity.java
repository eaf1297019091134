/*
 * Full-screen activity that runs a QR code scanner and hands the first decoded text back to
 * whoever started it. Callers start it with startFromActivity or startFromFragment. The scan view
 * reports back through the QRCodeView.Delegate callbacks. A successful scan sets RESULT_SCANNED,
 * puts the text under EXTRA_SCANNER_RESULT and finishes the activity. The camera is started and
 * stopped in step with the activity lifecycle, so scanning runs only while the screen is visible.
 */
package com.renvivex.swstclient.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.R;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.view.QrScanView;

/**
 * 二维码扫描界面
 */
public class QRCodeScannerActivity extends TranslucentBarActivity implements QRCodeView.Delegate {

    private static final String TAG = "QRCodeScannerActivity";

    /**
     * 拉起扫描页面的请求码
     */
    public static final int REQUEST_SCAN = 1;

    /**
     * 扫描返回成功的结果码
     */
    public static final int RESULT_SCANNED = 2;

    /**
     * 扫描结果的KEY
     */
    public static final String EXTRA_SCANNER_RESULT = "scanner_result";

    private QrScanView scanView;
    private View exitView;

    /**
     * 从Activity拉起二维码扫描
     *
     * @param activity    发起者
     * @param requestCode 请求码
     */
    public static void startFromActivity(Activity activity, int requestCode) {
        // The result comes back to the caller's onActivityResult with the request code given here.
        // Leaving through the exit view or the back key sets no result, so Android's default
        // RESULT_CANCELED arrives with no data.
        activity.startActivityForResult(new Intent(activity, QRCodeScannerActivity.class), requestCode);
    }

    /**
     * 从Fragment拉起二维码扫描
     *
     * @param fragment    发起者
     * @param requestCode 请求码
     */
    public static void startFromFragment(Fragment fragment, int requestCode) {
        // The fragment's host activity serves as the intent's context, while the result is
        // delivered to the fragment's own onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), QRCodeScannerActivity.class), requestCode);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Logger.info(TAG, "onScanQRCodeOpenCameraError");
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Logger.info(TAG, "onScanQRCodeSuccess    " + "result = " + result);
        // The decoded text travels in a fresh Intent, and finish() then leads to onPause and
        // onStop, which stop the camera.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SCANNER_RESULT, result);
        setResult(RESULT_SCANNED, intent);
        finish();
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    protected View getTopBarView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scanner);
        exitView = findViewById(R.id.scanner_iv_exit);
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The delegate is set here so that it is in place before onStart starts the camera and
        // spotting, and every decode callback reaches this activity.
        scanView = findViewById(R.id.scanner_view);
        scanView.setDelegate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scan view is destroyed last, after the camera has already been stopped in onPause
        // and onStop.
        scanView.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera and spotting are started in both onStart and onResume and stopped in both
        // onPause and onStop. Returning from either a paused or a stopped state therefore restarts
        // scanning.
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        scanView.startCamera();
        scanView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        scanView.stopCamera();
    }
}
