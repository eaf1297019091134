/*
 * Implements the picture-settings side of the SDK by building one command object per call, sending
 * it synchronously through OpenSDK.getInstance().send, and turning the SDKResponse into a boolean,
 * int, int array or typed result with ParseUtil. Methods keep no state between calls; pairs of
 * them share a device property, one sending a set and another reading it back. resetPicture and
 * isSharp fetch the resolution through getResolution and test it against pixel windows. Only
 * addPictureCallback sends asynchronously, and addPictureListenerLegacy adapts a listener onto it
 * through notifyCallback.
 */
package com.renvivex.sdk;

import callbacks.PictureCallback;
import com.renvivex.sdk.interfaces.ISDKPictureHelper;
import com.renvivex.sdk.interfaces.ISDKSourceHelper;
import com.renvivex.sdk.internal.command.picture.CmdAutoSetVga;
import com.renvivex.sdk.internal.command.picture.CmdGetAllPictureModeEnable;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdGetColorTempRGBValue;
import com.renvivex.sdk.internal.command.picture.CmdGetPanelType;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureConfigurable;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdGetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdGetResolutionInfo;
import com.renvivex.sdk.internal.command.picture.CmdGetSolution;
import com.renvivex.sdk.internal.command.picture.CmdGetSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdIsAutoLightSupported;
import com.renvivex.sdk.internal.command.picture.CmdIsEnergyStarEnable;
import com.renvivex.sdk.internal.command.picture.CmdIsFilterBlueLightEnabled;
import com.renvivex.sdk.internal.command.picture.CmdSetAutoLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTemp;
import com.renvivex.sdk.internal.command.picture.CmdSetColorTempRGBValue;
import com.renvivex.sdk.internal.command.picture.CmdSetEnergyStarEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetFilterBlueLightEnable;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureMode;
import com.renvivex.sdk.internal.command.picture.CmdSetPictureProperty;
import com.renvivex.sdk.internal.command.picture.CmdSetPipScreenMute;
import com.renvivex.sdk.internal.command.picture.CmdSetSolution;
import com.renvivex.sdk.internal.command.picture.CmdShakeScreen;
import com.renvivex.sdk.internal.command.picture.PicturePropertyType;
import com.renvivex.sdk.internal.command.picture.PictureSupportedType;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.picture.RespGetAllPictureModeEnable;
import com.renvivex.sdk.internal.response.picture.RespGetColorTemp;
import com.renvivex.sdk.internal.response.picture.RespGetPictureConfigurable;
import com.renvivex.sdk.internal.response.picture.RespGetPictureInfo;
import com.renvivex.sdk.internal.response.picture.RespGetPictureMode;
import com.renvivex.sdk.internal.response.picture.RespGetResolutionInfo;
import com.renvivex.sdk.internal.response.picture.RespGetSolution;
import com.renvivex.sdk.model.SDKEntityResolution;
import com.renvivex.sdk.model.SDKPictureConfigurable;
import com.renvivex.sdk.model.SDKPictureInfo;
import com.renvivex.sdk.util.ParseUtil;

import java.util.Map;

public class PictureHelper implements ISDKPictureHelper {
    /**
     * Shared instance; the class has no instance fields, so every result depends only on the
     * arguments and the device response.
     */
    public static final PictureHelper INSTANCE = new PictureHelper();

    /**
     * Sends a resolution-info query and returns the info field of the parsed
     * RespGetResolutionInfo; both callers check it for null before testing it.
     */
    private SDKEntityResolution getResolution() {
        return ParseUtil.parseResult(OpenSDK.getInstance().send(new CmdGetResolutionInfo()), RespGetResolutionInfo.class).info;
    }

    // 3840x2160 with a tolerance of 5 pixels
    private boolean isUhdResolution(SDKEntityResolution resolution) {
        // Each axis has an inclusive window of 5 pixels either side of 3840x2160, so 3838x2160
        // passes and 3846x2160 fails on width alone.
        return resolution.horizontal >= 3835 && resolution.horizontal <= 3845 && resolution.vertical >= 2155 && resolution.vertical <= 2165;
    }

    // between 1920x1080 and 3840x2160, with a tolerance of 5 pixels
    private boolean isAtLeastFullHd(SDKEntityResolution resolution) {
        // Width and height are tested separately against 1915..3845 and 1075..2165, so 1920x1080
        // and 2560x1440 pass, 1280x720 fails, and 3840x1080 also passes.
        return resolution.horizontal >= 1915 && resolution.horizontal <= 3845 && resolution.vertical >= 1075 && resolution.vertical <= 2165;
    }

    /**
     * A true result goes to onPictureChanged and a false one to onPictureError; a null listener
     * drops the result.
     */
    private static void notifyCallback(ISDKPictureHelper.PictureListener listener, boolean success) {
        if (listener != null) {
            if (success) {
                listener.onPictureChanged();
            } else {
                listener.onPictureError();
            }
        }
    }

    /**
     * Runs when the async response arrives; the response is parsed to a boolean only when there is
     * a callback to receive it.
     */
    private static void notifyResponse(PictureCallback callback, SDKResponse response) {
        if (callback != null) {
            callback.onResult(ParseUtil.parseBoolean(response));
        }
    }


    /**
     * Sends a BRIGHTNESS set with value and returns the parsed success flag; getColorTemperature
     * reads this property back.
     */
    @Override

    public boolean setPresetValue(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.BRIGHTNESS, value)));//亮度
    }

    /**
     * Unlike most getters, parses the response's JSON params into RespGetPictureInfo and returns
     * its result.
     */
    @Override

    public SDKPictureInfo getPictureInfo() {
        return ParseUtil.parseJson(OpenSDK.getInstance().
                send(new CmdGetPictureInfo()).getParamsJson(), RespGetPictureInfo.class).getResult();//画面属性
    }

    /**
     * Asks whether BRIGHTNESS is supported with no source given; isSourceActive is the per-source
     * form.
     */
    @Override

    public boolean isBacklightAuto() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.BRIGHTNESS)));//亮度
    }

    /**
     * Reads the GREEN_OFFSET property, which isPresetLocked writes.
     */
    @Override

    public int getBacklight() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.GREEN_OFFSET)));//绿色偏移
    }

    /**
     * Reads the BACK_LIGHT property, which setAspectRatio writes.
     */
    @Override

    public int getContrast() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.BACK_LIGHT)));//背光
    }

    /**
     * Asks whether COLOR_TEMP is supported for the given source; isFilmMode asks without one.
     */
    @Override

    public boolean isSourceSupported(ISDKSourceHelper.SDKSourceItem sourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.COLOR_TEMP, sourceItem)));//色温
    }

    /**
     * A negative short stays negative after widening, so -1 reaches setNr as -1.
     */
    @Override
    @Deprecated

    public boolean setLegacyPicture(short value) {
        // The short is widened to int and forwarded. The effect is a CONTRAST set through
        // setNr.
        return setNr(value);
    }

    /**
     * Asks for the RGB values of the given colour temperature; the array length comes from the
     * response.
     */
    @Override

    public int[] getColorTempValues(SDKColorTemp colorTemp) {
        return ParseUtil.parseIntArray(OpenSDK.getInstance().
                send(new CmdGetColorTempRGBValue(colorTemp)));//色温RGB值
    }

    /**
     * Sends shake-screen with true and reads no response, so a failure is not reported;
     * resetColorTemp sends the same command with false.
     */
    @Override

    public void resetSourceState() {
        OpenSDK.getInstance().send(new CmdShakeScreen(true));//晃动画面
    }

    /**
     * Asks whether SOLUTION_P2P is supported with no source; isSourceConfigured is the per-source
     * form.
     */
    @Override

    public boolean isSharpnessOn() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P)));//点对点
    }

    /**
     * Reads PICTURE_HORIZON, which isSizeSupported writes.
     */
    @Override

    public int getSharpness() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.PICTURE_HORIZON)));//画面水平
    }

    /**
     * Returns the result field of the response parsed as RespGetPictureMode.
     */
    @Override

    public SDKPictureMode getPictureMode() {
        return ParseUtil.parseResult(OpenSDK.getInstance().
                send(new CmdGetPictureMode()), RespGetPictureMode.class).result;//获取图片模式
    }

    /**
     * Sends a CONTRAST set; getMoire reads it back and setLegacyPicture forwards here.
     */
    @Override

    public boolean setNr(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.CONTRAST, value)));//对比度
    }

    /**
     * Sends a BLUE_GAIN set and returns the success flag; getColorDepth reads it back.
     */
    @Override

    public boolean isPresetValid(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.BLUE_GAIN, value)));//蓝色增益
    }

    /**
     * Asks whether auto light sensing is supported; isEyeCare reads whether it is on and
     * setAutoLevel switches it.
     */
    @Override

    public boolean isHdrOn() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdIsAutoLightSupported())); //自动光感是否支持
    }

    /**
     * Asks whether BRIGHTNESS is supported for the given source.
     */
    @Override

    public boolean isSourceActive(ISDKSourceHelper.SDKSourceItem sourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.BRIGHTNESS, sourceItem)));//亮度
    }

    /**
     * Asks whether PICTURE_MODE is supported for the given source; isGammaAdjustable asks without
     * one.
     */
    @Override

    public boolean getSurfaceState(ISDKSourceHelper.SDKSourceItem sourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.PICTURE_MODE, sourceItem)));//画面模式
    }

    /**
     * Returns the map from each picture mode to its enable flag, as parsed into
     * RespGetAllPictureModeEnable.
     */
    @Override

    public Map<SDKPictureMode, Boolean> getPictureModeStates() {
        return ParseUtil.parseResult(OpenSDK.getInstance().
                send(new CmdGetAllPictureModeEnable()), RespGetAllPictureModeEnable.class).result;//获取所有画面模式
    }

    /**
     * Asks whether SHARPNESS is supported with no source; isSourceAvailableNow is the per-source
     * form.
     */
    @Override

    public boolean isDynamicContrast() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SHARPNESS)));//锐度
    }

    /**
     * Reads whether the blue-light filter is on, the flag setVividMode writes.
     */
    @Override

    public boolean isAutoAdjust() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdIsFilterBlueLightEnabled()));//IsFilterBlueLight是否启用
    }

    /**
     * The short is widened and forwarded to isHueAdjustable, which sends a SHARPNESS set.
     */
    @Override
    @Deprecated

    public boolean checkLegacyPicture(short value) {
        return isHueAdjustable(value);
    }

    /**
     * Reads PICTURE_VERTICAL, which isOverscanSupported writes.
     */
    @Override

    public int getHue() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.PICTURE_VERTICAL)));//图片垂直
    }

    /**
     * Sends a SHARPNESS set and returns the success flag; getOverscan reads it back.
     */
    @Override

    public boolean isHueAdjustable(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.SHARPNESS, value)));//锐度
    }

    /**
     * Sends a GREEN_GAIN set; getBrightnessLevel reads it back.
     */
    @Override

    public boolean isSaturationValid(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.GREEN_GAIN, value)));//绿色增益
    }

    /**
     * Sends no reset; returns true only for a non-null resolution inside the isAtLeastFullHd
     * window, so 1920x1080 gives true and 1280x720 false.
     */
    @Override

    public boolean resetPicture() {
        SDKEntityResolution resolution = getResolution();
        return resolution != null && isAtLeastFullHd(resolution);
    }

    /**
     * Sends a BLUE_OFFSET set; getGamma reads it back.
     */
    @Override

    public boolean isGammaValid(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.BLUE_OFFSET, value)));//蓝色偏移
    }

    /**
     * Returns the panel type as an int rather than a picture property.
     */
    @Override

    public int getSaturation() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPanelType()));//屏幕类型
    }

    @Override

    public void setColorEnhance(boolean enable) {
        // Writes the energy-star flag that setAutoAdjust reads back. The response is
        // ignored.
        OpenSDK.getInstance().send(new CmdSetEnergyStarEnable(enable));//设置节能星
    }

    /**
     * Reads H_RESOLUTION_VALUE; getDFLevel reads the vertical counterpart.
     */
    @Override

    public int getTint() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.H_RESOLUTION_VALUE)));//水平分辨率值
    }

    /**
     * Reads HUE, which isCalibrated writes.
     */
    @Override

    public int getNoiseReduction() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.HUE)));//色调
    }

    /**
     * Asks whether COLOR_TEMP is supported with no source given.
     */
    @Override

    public boolean isFilmMode() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.COLOR_TEMP)));//色温
    }

    /**
     * Asks whether SOLUTION_16X9 is supported for the given source; isAutoBrightness asks without
     * one.
     */
    @Override

    public boolean isSourceSelected(ISDKSourceHelper.SDKSourceItem sourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9, sourceItem)));//16x9
    }

    /**
     * Reads BLUE_OFFSET, which isGammaValid writes.
     */
    @Override

    public int getGamma() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.BLUE_OFFSET)));//蓝色偏移
    }

    /**
     * Empty body: value is ignored and nothing is sent.
     */
    @Override
    @Deprecated

    public void setLegacyGamma(int value) {
    }

    /**
     * Only queries the energy-star flag and returns it; no setting changes.
     */
    @Override

    public boolean setAutoAdjust() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdIsEnergyStarEnable()));//IsEnergyStar是否启用
    }

    /**
     * Reads GREEN_GAIN, which isSaturationValid writes.
     */
    @Override

    public int getBrightnessLevel() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.GREEN_GAIN)));//绿色增益
    }

    /**
     * Reads BLUE_GAIN, which isPresetValid writes.
     */
    @Override

    public int getColorDepth() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.BLUE_GAIN)));//蓝色增益
    }

    /**
     * Turns auto light sensing on or off and returns the success flag; isEyeCare reads the state.
     */
    @Override

    public boolean setAutoLevel(boolean autoLevel) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetAutoLightEnable(autoLevel)));//自动光感
    }

    /**
     * Turns the blue-light filter on or off as vividMode says; isAutoAdjust reads it back.
     */
    @Override

    public boolean setVividMode(boolean vividMode) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetFilterBlueLightEnable(vividMode)));//护眼(滤蓝光)
    }

    /**
     * Empty body: value is ignored and nothing is sent.
     */
    @Override
    @Deprecated

    public void setSharpness(int value) {
    }

    /**
     * Sends a PICTURE_PHASE set; getRgbOffset reads it back.
     */
    @Override

    public boolean isPresetSupported(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.PICTURE_PHASE, value)));//图像相位
    }

    /**
     * Reads whether auto light sensing is on, as set by setAutoLevel.
     */
    @Override

    public boolean isEyeCare() {

        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdIsAutoLightEnabled()));//自动光感是否启用
    }

    /**
     * Sends a GAMMA_VALUE set and drops the response, so the caller gets no success flag.
     */
    @Override

    public void setUserMode(int value) {
        OpenSDK.getInstance().send(new CmdSetPictureProperty(PicturePropertyType.GAMMA_VALUE, value));//伽马值
    }

    /**
     * Sends a PICTURE_CLOCK set; getFrameRate reads it back.
     */
    @Override

    public boolean setOverscan(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.PICTURE_CLOCK, value)));//图像时钟
    }

    /**
     * Asks whether CONTRAST is supported for the given source; isDynamicLight asks without one.
     */
    @Override

    public boolean isSourceAvailable(ISDKSourceHelper.SDKSourceItem sourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.CONTRAST, sourceItem)));//对比度
    }

    /**
     * Asks whether SOLUTION_4X3 is supported for the given source; isRgbEnabled asks without one.
     */
    @Override

    public boolean isSourceEnabled(ISDKSourceHelper.SDKSourceItem sourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3, sourceItem)));//4x3
    }

    /**
     * Sends a RED_OFFSET set; getCalibrationLevel reads it back.
     */
    @Override

    public boolean isRangeValid(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.RED_OFFSET, value)));//红色偏移量
    }

    /**
     * Sends a BACK_LIGHT set and drops the response; getContrast reads it back.
     */
    @Override

    public void setAspectRatio(int value) {
        OpenSDK.getInstance().send(new CmdSetPictureProperty(PicturePropertyType.BACK_LIGHT, value));//背光
    }

    /**
     * Sends the solution set and drops the response; getAspectSolution reads the current value.
     */
    @Override

    public void setAspectSolution(SDKSolution solution) {
        OpenSDK.getInstance().send(new CmdSetSolution(solution));//设置Solution
    }

    /**
     * Sends a PICTURE_HORIZON set; getSharpness reads it back.
     */
    @Override

    public boolean isSizeSupported(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.PICTURE_HORIZON, value)));//画面水平
    }

    /**
     * Sends a picture-mode set with the given mode and returns the parsed flag of that set's
     * response.
     */
    @Override

    public boolean isModeSupported(SDKPictureMode sdkPictureMode) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureMode(sdkPictureMode)));//画面模式
    }

    /**
     * Returns the result field of the response parsed as RespGetSolution.
     */
    @Override

    public SDKSolution getAspectSolution() {
        return ParseUtil.parseResult(OpenSDK.getInstance().
                send(new CmdGetSolution()), RespGetSolution.class).result;//获取Solution
    }

    /**
     * Asks whether HUE is supported with no source; isSourceTunable is the per-source form.
     */
    @Override

    public boolean isAspectLocked() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.HUE)));//色调
    }

    /**
     * A non-null listener gets onPictureReset at once, before the command is sent, and later one
     * more call, to onPictureChanged or onPictureError, when the async auto-VGA result arrives. A
     * null listener still triggers the command.
     */
    @Override
    @Deprecated

    public void addPictureListenerLegacy(PictureListener listener) {
        if (listener != null) {
            listener.onPictureReset();
        }
        addPictureCallback(success -> notifyCallback(listener, success));
    }

    /**
     * Returns true only for a non-null resolution within 5 pixels of 3840x2160, so 1920x1080 gives
     * false here although resetPicture gives true for it.
     */
    @Override

    public boolean isSharp() {
        SDKEntityResolution resolution = getResolution();
        return resolution != null && isUhdResolution(resolution);
    }

    /**
     * Sends a PICTURE_VERTICAL set; getHue reads it back.
     */
    @Override

    public boolean isOverscanSupported(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.PICTURE_VERTICAL, value)));//图片垂直
    }

    /**
     * Sends the PiP screen-mute command with enabled and drops the response.
     */
    @Override

    public void setSharp(boolean enabled) {
        OpenSDK.getInstance().send(new CmdSetPipScreenMute(enabled));//Pip画面静音
    }

    /**
     * Asks whether VGA_ADJUST is supported with no source given.
     */
    @Override

    public boolean isLocked() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.VGA_ADJUST)));//VGA调节
    }

    /**
     * Sends a GREEN_OFFSET set; getBacklight reads it back.
     */
    @Override

    public boolean isPresetLocked(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.GREEN_OFFSET, value)));//绿色偏移量
    }

    /**
     * Reads BRIGHTNESS, which setPresetValue writes.
     */
    @Override

    public int getColorTemperature() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.BRIGHTNESS)));//亮度
    }

    /**
     * Reads SHARPNESS, which isHueAdjustable writes.
     */
    @Override

    public int getOverscan() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.SHARPNESS)));//锐度
    }

    /**
     * The short is widened and forwarded to isCalibrated, which sends a HUE set.
     */
    @Override

    @Deprecated
    public boolean checkLegacyState(short value) {
        return isCalibrated(value);
    }

    /**
     * Sends shake-screen with false and drops the response.
     */
    @Override

    public void resetColorTemp() {
        OpenSDK.getInstance().send(new CmdShakeScreen(false));//晃动画面
    }

    /**
     * Sends a HUE set and returns the success flag; getNoiseReduction reads it back.
     */
    @Override

    public boolean isCalibrated(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.HUE, value)));//色调
    }

    /**
     * Reads CONTRAST, which setNr writes.
     */
    @Override

    public int getMoire() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.CONTRAST)));//对比度
    }

    /**
     * Like getPictureInfo, parses the response's JSON params, here for the given source, into
     * RespGetPictureConfigurable.
     */
    @Override

    public SDKPictureConfigurable getConfigurable(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        return ParseUtil.parseJson(OpenSDK.getInstance().
                send(new CmdGetPictureConfigurable(sdkSourceItem)).getParamsJson(), RespGetPictureConfigurable.class).getResult();//获取配置
    }

    /**
     * Returns the result field of the response parsed as RespGetColorTemp.
     */
    @Override

    public SDKColorTemp getColorTempMode() {
        return ParseUtil.parseResult(OpenSDK.getInstance().
                send(new CmdGetColorTemp()), RespGetColorTemp.class).result;//获取色温
    }

    @Override
    @Deprecated

    public boolean checkLegacyColor(short value) {
        // The short is widened and forwarded to setPresetValue, which sends a BRIGHTNESS set.
        return setPresetValue(value);
    }

    /**
     * Reads FREQUENCY_VALUE as an int.
     */
    @Override

    public int getMotionLevel() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.FREQUENCY_VALUE)));//频率值
    }

    /**
     * Reads V_RESOLUTION_VALUE as an int.
     */
    @Override

    public int getDFLevel() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.V_RESOLUTION_VALUE)));//垂直分辨率值
    }

    /**
     * Reads PICTURE_CLOCK, which setOverscan writes.
     */
    @Override

    public int getFrameRate() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.PICTURE_CLOCK)));//图像时钟
    }

    /**
     * Asks whether SOLUTION_P2P is supported for the given source.
     */
    @Override

    public boolean isSourceConfigured(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SOLUTION_P2P, sdkSourceItem)));//点对点
    }

    /**
     * Asks whether PICTURE_MODE is supported with no source given.
     */
    @Override

    public boolean isGammaAdjustable() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.PICTURE_MODE)));//画面模式
    }

    /**
     * Asks whether SHARPNESS is supported for the given source.
     */
    @Override

    public boolean isSourceAvailableNow(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SHARPNESS, sdkSourceItem)));//锐度
    }

    /**
     * Sends all three gains in one command and returns one success flag for the set.
     */
    @Override

    public boolean setRgbGain(int red, int green, int blue) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetColorTempRGBValue(red, green, blue)));//RGB值色温
    }

    /**
     * Asks whether SOLUTION_4X3 is supported with no source given.
     */
    @Override

    public boolean isRgbEnabled() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SOLUTION_4X3)));//4x3
    }

    /**
     * Sends the enum's ordinal as the GAMMA_MODE value, so reordering SDKGammaMode constants
     * changes what is sent; a null mode throws NullPointerException before anything is sent.
     */
    @Override

    public void setGammaMode(SDKGammaMode sdkGammaMode) {
        OpenSDK.getInstance().send(new CmdSetPictureProperty(PicturePropertyType.GAMMA_MODE, sdkGammaMode.ordinal()));//伽马模式
    }

    /**
     * Reads RED_GAIN, which isLevelValid writes.
     */
    @Override

    public int getDepth() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.RED_GAIN)));//红色增益
    }

    /**
     * Reads PICTURE_PHASE, which isPresetSupported writes.
     */
    @Override

    public int getRgbOffset() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.PICTURE_PHASE)));//图像相位
    }

    @Override

    public void addPictureCallback(PictureCallback callback) {
        // Not a registration. Each call sends one async auto-VGA command and delivers that single
        // result to callback. A null callback still sends the command.
        OpenSDK.getInstance().sendAsync(new CmdAutoSetVga(), response -> notifyResponse(callback, response));//自动设置VGA
    }

    /**
     * Asks whether HUE is supported for the given source.
     */
    @Override

    public boolean isSourceTunable(ISDKSourceHelper.SDKSourceItem sdkSourceItem) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.HUE, sdkSourceItem)));//色调
    }

    /**
     * Sends a colour-temperature set with colorTemp and returns the parsed flag of its response.
     */
    @Override

    public boolean isColorTempSupported(SDKColorTemp colorTemp) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetColorTemp(colorTemp)));//色温
    }

    /**
     * Asks whether CONTRAST is supported with no source given.
     */
    @Override

    public boolean isDynamicLight() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.CONTRAST)));//对比度
    }

    /**
     * Asks whether SOLUTION_16X9 is supported with no source given.
     */
    @Override

    public boolean isAutoBrightness() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdGetSupported(PictureSupportedType.SOLUTION_16X9)));//16x9
    }

    /**
     * Sends a RED_GAIN set; getDepth reads it back.
     */
    @Override

    public boolean isLevelValid(int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().
                send(new CmdSetPictureProperty(PicturePropertyType.RED_GAIN, value)));//红色增益
    }

    /**
     * Sends the freeze-screen command from the system package and drops the response.
     */
    @Override

    public void clearSources() {
        OpenSDK.getInstance().send(new CmdFreezeScreen());//冻结画面
    }

    /**
     * Reads RED_OFFSET, which isRangeValid writes.
     */
    @Override

    public int getCalibrationLevel() {
        return ParseUtil.parseInt(OpenSDK.getInstance().
                send(new CmdGetPictureProperty(PicturePropertyType.RED_OFFSET)));//红色偏移量
    }
}
