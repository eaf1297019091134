/*
 * Declares a deprecated recording contract: calls to prepare, start, pause, resume, finish and
 * cancel, setters for audio, lock and state, and a network-settings pair. Network settings travel
 * as one four-field holder, and progress is expressed through a nine-value state enum.
 */
package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 录屏的接口文件
 */
@Deprecated
public interface ISDKVideoRecorderHelper {


    /**
     * Takes all network settings as one SDKVideoRecorderNetworkInfo object rather than as separate
     * strings.
     */
    void setNetworkInfo(SDKVideoRecorderNetworkInfo networkInfo);

    SDKVideoRecorderNetworkInfo getNetworkInfo();

    /**
     * 准备录屏
     */
    void prepareRecording();

    /**
     * 开始录制
     */
    void start();

    /**
     * 暂停录屏
     */
    void pause();

    /**
     * 继续录制
     */
    void resumeRecording();

    /**
     * 结束录制
     */
    void finishRecording();

    /**
     * 取消录制
     */
    void cancelRecording();

    /**
     * 是否录制音频
     * @param recordAudio  是
     */
    void setRecordAudio(boolean recordAudio);

    /**
     * 加锁
     */
    void lock();

    /**
     * 解锁
     */
    void unlock();

    /**
     * 设置录屏状态
     */
    void setRecorderState(SDKVideoRecorderState state);


    /**
     * Holds four public, mutable string fields with no validation.
     */
    class SDKVideoRecorderNetworkInfo implements SDKParsable {
        public String ip;
        public String mask;
        public String gateWay;
        public String dns;

        /**
         * Leaves all four fields null, so callers must assign them afterwards.
         */
        public SDKVideoRecorderNetworkInfo() {

        }
        /**
         * Assigns the arguments positionally to ip, mask, gateWay and dns, so swapped arguments go
         * undetected.
         */
        public SDKVideoRecorderNetworkInfo(String ip, String mask, String gateWay, String dns) {
            this.ip = ip;
            this.mask = mask;
            this.gateWay = gateWay;
            this.dns = dns;
        }

    }

    /**
     * 录屏状态
     */
    enum SDKVideoRecorderState {
        OFF,          //未开启
        BOOTING,      //正在开启
        ON,           //已启动
        STARTING,     //正在开始录屏
        START,        //开始录制
        PAUSE,        //暂停
        COMPLETED,    //录制完成
        CLOSING,      //正在关闭
        ERROR         //错误
    }

}
