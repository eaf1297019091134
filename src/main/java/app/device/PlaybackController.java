/*
 * Declares playback state queries and settings such as channel, seek position, mute and autoplay,
 * along with open, save and mapValue. queryAsync and the listeners added through addListener
 * report through the nested Callback, whose onDone carries no data, so any state after completion
 * is read through this controller's getters.
 */
package app.device;

public interface PlaybackController {

    void setAutoPlay(boolean enabled);

    /** 是否开机自动播放 */
    boolean isAutoStart();

    /** 是否正在播放 */
    boolean isPlaying();

    /** 获取音量 */
    int getVolume();

    /** 是否禁音 */
    boolean isMute();

    /** 是否可以播放 */
    boolean isReady();

    /** 设置频道 */
    void setChannel(int sourceId);

    /**  已播放的位置 */
    void seek(int position);

    /** 保存设置 */
    void save();

    /** 获取频道 */
    int getChannel();

    /** 获取当前播放的索引 */
    int getIndex();

    /** 设置静音 */
    void setMute(boolean muted);

    /**
     * 异步查询状态
     */
    void queryAsync(boolean b, final Callback callback);

    void open();

    void addListener(Callback callback);

    void removeListener(Callback callback);

    boolean isOpen();

    /** 映射值 */
    int mapValue(int currentMarkerValue);

    interface Callback {
        void onDone();
    }
}
