package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;

import java.util.Map;

import callbacks.PictureCallback;

/**
 * Picture helper class.
 */
public interface ISDKPictureHelper {

    /**
     * 画质设置枚举.
     */
    enum SDKPictureMode {

        /**
         * Ordinals: NORMAL 0, DYNAMIC 1, VIVID 2, SOFT 3, USER 4. getPictureModeStates keys its
         * map on these constants, so adding one adds a possible key.
         */
        PICTURE_NORMAL,         // Normal
        PICTURE_DYNAMIC,        // Dynamic
        PICTURE_VIVID,          // Vivid
        PICTURE_SOFT,           // Soft
        /**
         * isModeSupported takes these values. A mode can be declared here and still report as
         * unsupported on a given device.
         */
        PICTURE_USER,           // User
    }

    /**
     * 色温设置枚举.
     */
    enum SDKColorTemp {

        /**
         * Ordinals: COOL 0, NATURE 1, WARM 2, USER 3. isColorTempSupported is asked per mode, so a
         * constant here doesn't by itself mean the mode is available.
         */
        MS_COLOR_TEMP_COOL,     // cool
        MS_COLOR_TEMP_NATURE,   // nature
        MS_COLOR_TEMP_WARM,     // warm
        /**
         * getColorTempValues returns an int[] for a mode. The signature doesn't fix its length, so
         * read the array's length rather than assume one.
         */
        MS_COLOR_TEMP_USER,     // user
    }

    /**
     * picture ratio solution.
     */
    enum SDKSolution {

        /**
         * Ordinals: 16:9 is 0, 4:3 is 1, pixel by pixel is 2. setAspectSolution takes these
         * constants, while setAspectRatio takes a plain int, so the two are not interchangeable by
         * type.
         */
        SOLUTION_16_9,  // 16:9
        SOLUTION_4_3,   // 4:3
        /**
         * Pixel by pixel maps the source one-to-one and has no fixed ratio, unlike the two
         * constants above it.
         */
        SOLUTION_P2P,   // pixel by pixel
    }

    /**
     * gamma mode.
     */
    enum SDKGammaMode {
        /**
         * FIRST to FIFTH are ordinals 0 to 4 and NONE is 5. Code that turns these into numbers
         * with ordinal() gets 5 for NONE, not 0.
         */
        FIRST,
        SECOND,
        THIRD,
        FOURTH,
        FIFTH,
        /**
         * NONE is last. Gamma levels inserted before it would change NONE's ordinal.
         */
        NONE,
    }

    /**
     * picture state listener.
     */
    interface PictureListener {

        /**
         * picture change event.
         */
        void onPictureChanged();

        /**
         * picture reset event.
         */
        void onPictureReset();

        /**
         * picture error event.
         */
        void onPictureError();
    }

    /**
     * Open or close auto function.
     */
    boolean setAutoLevel(boolean enable);

    /**
     * Whether auto brightness is enabled.
     */
    boolean isAutoBrightness();

    /**
     * Whether the dynamic backlight is set.
     *
     * @return Whether the dynamic backlight function is enabled.
     */
    boolean isDynamicLight();

    /**
     * Whether the dynamic contrast is enabled.
     */
    boolean isDynamicContrast();

    /**
     * Gets FilmMode value.
     *
     * @return Whether the Movie mode is opened.
     */
    boolean isFilmMode();

    /**
     * Sets the Vivid screen mode.
     */
    boolean setVividMode(boolean enable);

    /**
     * Whether the color temperature mode is supported.
     */
    boolean isColorTempSupported(SDKColorTemp mode);

    /**
     * Gets RGB gains in the color temperature mode.
     *
     * @return RGB gain values.
     */
    int[] getColorTempValues(SDKColorTemp mode);

    /**
     * Set preset value.
     *
     * @param mode preset value.
     * @return true Settings success.
     * False Settings fails.
     */
    boolean setPresetValue(int mode);

    /**
     * Restore the picture settings.
     */
    boolean resetPicture();

    /**
     * enable or disable color enhance.
     */
    void setColorEnhance(boolean enable);

    /**
     * Gets picture mode.
     *
     * @return the picture mode.
     */
    SDKPictureMode getPictureMode();

    /**
     * 获取画面信息
     *
     * @return {@link SDKPictureInfo}
     */
    SDKPictureInfo getPictureInfo();

    /**
     * get surface state of source.
     *
     * @param source source.
     * @return state.
     */
    boolean getSurfaceState(ISDKSourceHelper.SDKSourceItem source);

    /**
     * get configurable of picture property.
     *
     * @return configurable.
     */
    SDKPictureConfigurable getConfigurable(ISDKSourceHelper.SDKSourceItem source);

    /**
     * Sets legacy picture value.
     *
     * @param sourceValue value.
     * @return true Settings success.
     * false Settings fails.
     */
    @Deprecated
    boolean setLegacyPicture(short sourceValue);

    /**
     * Check legacy picture value.
     *
     * @param sourceValue value
     * @return true changed false unchanged
     */
    @Deprecated
    boolean checkLegacyPicture(short sourceValue);

    /**
     * Check legacy color value.
     *
     * @param sourceValue value
     * @return true changed false unchanged
     */
    @Deprecated
    boolean checkLegacyColor(short sourceValue);

    /**
     * Check legacy state.
     *
     * @param sourceValue value
     * @return true changed false unchanged
     */
    @Deprecated
    boolean checkLegacyState(short sourceValue);

    /**
     * Adds a listener for picture state.
     *
     * @param listener Listener to be added.
     */
    @Deprecated
    void addPictureListenerLegacy(PictureListener listener);

    /**
     * Adds a picture callback.
     *
     * @param listener callback to be added.
     */
    void addPictureCallback(PictureCallback listener);

    /**
     * Gets gamma.
     *
     * @return Value of gamma.
     */
    int getGamma();

    /**
     * Sets legacy gamma.
     *
     * @param cn Values of custom gamma.
     */
    @Deprecated
    void setLegacyGamma(int cn);

    /**
     * 判断Gamma参数是否有效.
     *
     * @param gamma Gamma参数
     * @return true 参数有效
     */
    boolean isGammaValid(int gamma);

    /**
     * 判断mode是否支持.
     *
     * @param mode 画面模式（参见{@link SDKPictureMode}）
     * @return true 支持 false 不支持
     */
    boolean isModeSupported(SDKPictureMode mode);

    /**
     * get picture mode states.
     *
     * @return map key is picture mode, value is picture state.
     */
    Map<SDKPictureMode, Boolean> getPictureModeStates();

    /**
     * 获取画质调整中亮度参数.
     *
     * @return 亮度参数
     */
    int getBrightnessLevel();

    /**
     * 判断Brightness参数是否有效.
     *
     * @param brightness Brightness参数
     * @return true 参数有效
     */
    boolean isLevelValid(int brightness);

    /**
     * 获取画质调整中对比度参数.
     *
     * @return 对比度参数
     */
    int getContrast();

    /**
     * 判断对比度参数是否有效.
     *
     * @param contrast 对比度参数
     * @return true 参数有效
     */
    boolean isRangeValid(int contrast);

    /**
     * 判断锐度是否开启.
     *
     * @return true 锐度开启
     */
    boolean isSharp();

    /**
     * 设置锐度是否开启状态.
     *
     * @param enable 是否启用锐度
     */
    void setSharp(boolean enable);

    /**
     * 获取画质调整中锐度参数.
     *
     * @return 锐度参数
     */
    int getSharpness();

    /**
     * 判断锐度是否开启.
     */
    boolean isSharpnessOn();

    /**
     * 获取画质调整中饱和度参数.
     *
     * @return 饱和度参数
     */
    int getSaturation();

    /**
     * 判断饱和度参数是否有效.
     *
     * @param saturation 饱和度参数
     * @return true 参数有效
     */
    boolean isSaturationValid(int saturation);

    /**
     * 获取画质调整中色调参数.
     *
     * @return 色调参数
     */
    int getHue();

    /**
     * 判断色调参数是否可调.
     *
     * @param hue 色调参数
     * @return true 参数可以调整
     */
    boolean isHueAdjustable(int hue);

    /**
     * 设置降噪模式
     *
     * @param nr 降噪信息
     */
    boolean setNr(int nr);

    /**
     * 设置RGB增益.
     */
    boolean setRgbGain(int r, int g, int b);

    /**
     * RGB是否启用.
     */
    boolean isRgbEnabled();

    /**
     * 获取画质调整中色度参数.
     *
     * @return 色度参数
     */
    int getTint();

    /**
     * 是否已校准.
     */
    boolean isCalibrated(int param);

    /**
     * Gamma是否可调.
     */
    boolean isGammaAdjustable();

    /**
     * 设置Gamma模式.
     */
    void setGammaMode(SDKGammaMode mode);

    /**
     * 获取hdrMode.
     *
     * @return 获取hdrMode
     */
    boolean isHdrOn();

    /**
     * 设置自动调整.
     *
     * @return boolean true 成功
     * false 失败
     */
    boolean setAutoAdjust();

    /**
     * 图片自动调整参数.
     *
     * @return true=自动调整 false=图片非自动调整
     */
    boolean isAutoAdjust();

    /**
     * 设置过扫描.
     *
     * @param level 过扫描值
     */
    boolean setOverscan(int level);

    /**
     * 过扫描参数是否支持.
     */
    boolean isOverscanSupported(int level);

    /**
     * 获取过扫描值.
     *
     * @return 过扫描值
     */
    int getOverscan();

    /**
     * 图片模式是否支持.
     */
    boolean isPresetSupported(int mode);

    /**
     * 画面尺寸是否支持.
     *
     * @param size 画面尺寸
     */
    boolean isSizeSupported(int size);

    /**
     * 预设值是否有效.
     */
    boolean isPresetValid(int value);

    /**
     * 获取校准等级.
     */
    int getCalibrationLevel();

    /**
     * 判断画面是否被锁定.
     *
     * @return is Locked
     */
    boolean isLocked();

    /**
     * 设置画面比例.
     *
     * @param solution {@link SDKSolution}
     */
    void setAspectSolution(SDKSolution solution);

    /**
     * 获取画面比例.
     */
    SDKSolution getAspectSolution();

    /**
     * 判断画面比例是否被锁定.
     *
     * @return is Locked
     */
    boolean isAspectLocked();

    /**
     * 预设是否被锁定.
     *
     * @return is locked.
     */
    boolean isPresetLocked(int value);

    /**
     * 护眼模式是否开启.
     */
    boolean isEyeCare();

    /**
     * 设置用户模式.
     */
    void setUserMode(int code);

    /**
     * get motion level.
     *
     * @return motion level.
     */
    int getMotionLevel();

    /**
     * 获取防闪烁等级.
     *
     * @return 防闪烁等级
     */
    int getDFLevel();

    /**
     * 获取Depth值.
     */
    int getDepth();

    /**
     * get noise reduction.
     *
     * @return noise reduction.
     */
    int getNoiseReduction();

    /**
     * get moire.
     *
     * @return moire.
     */
    int getMoire();

    /**
     * get frame rate.
     *
     * @return frame rate.
     */
    int getFrameRate();

    /**
     * whether the source is supported.
     */
    boolean isSourceSupported(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether the source is configured.
     */
    boolean isSourceConfigured(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether the source is available.
     */
    boolean isSourceAvailable(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether the source is enabled.
     */
    boolean isSourceEnabled(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether the source is selected.
     */
    boolean isSourceSelected(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether the source is tunable.
     */
    boolean isSourceTunable(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether or not source is available now.
     *
     * @param source source
     */
    boolean isSourceAvailableNow(ISDKSourceHelper.SDKSourceItem source);

    /**
     * whether the backlight is auto adjusting.
     *
     * @return true auto adjusting false not auto adjusting
     */
    boolean isBacklightAuto();

    /**
     * get backlight value.
     *
     * @return backlight value
     */
    int getBacklight();

    /**
     * set aspect ratio.
     */
    void setAspectRatio(int aspectRatio);

    /**
     * get color depth.
     */
    int getColorDepth();

    /**
     * 设置锐度.
     */
    @Deprecated
    void setSharpness(int sharp);

    /**
     * 重置输入源状态.
     */
    void resetSourceState();

    /**
     * whether the source is active.
     */
    boolean isSourceActive(ISDKSourceHelper.SDKSourceItem source);

    /**
     * 重置色温.
     */
    void resetColorTemp();

    /**
     * 获得色温模式.
     *
     * @return SDKColorTemp值.
     */
    SDKColorTemp getColorTempMode();

    /**
     * 获得色温值.
     *
     * @return 色温值.
     */
    int getColorTemperature();

    /**
     * 获得RGB偏移值.
     */
    int getRgbOffset();

    /**
     * 清除输入源.
     */
    void clearSources();

}
