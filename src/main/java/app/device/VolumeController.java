package app.device;

/**
 * 音量管理
 */
public interface VolumeController {

    // ==================== 音量管理 ====================
    
    /**
     * 设置音量
     * 
     * @param level 音量级别
     */
    void setLevel(int level);

    /**
     * start and stop take no arguments and return nothing.
     */
    void start();

    void stop();
}
