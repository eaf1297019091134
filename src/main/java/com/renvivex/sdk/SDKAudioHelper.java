/*
 * Exposes device audio controls as a shared helper. Each getter or setter builds one command
 * object, sends it through OpenSDK.getInstance().sendCommand, and turns the reply into an int, a
 * boolean or a response field with ParseUtil. The volume, bass, treble and balance methods go
 * through two private helpers keyed by AudioPropertyType, and getters and setters pair up by the
 * property they share rather than by their names. The only state is one listener, which the
 * deprecated add and remove methods set and clear around EventBusManager registration and which
 * OnEvent calls on each volume change.
 */
package com.renvivex.sdk;

import android.content.Context;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.interfaces.ISDKAudioHelper;
import com.renvivex.sdk.internal.command.audio.AudioPropertyType;
import com.renvivex.sdk.internal.command.audio.AudioSettingType;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdGetAudioSetting;
import com.renvivex.sdk.internal.command.audio.CmdGetLineOutSource;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdGetSoundOutputType;
import com.renvivex.sdk.internal.command.audio.CmdGetTotalVolumeMode;
import com.renvivex.sdk.internal.command.audio.CmdIsMute;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioProperty;
import com.renvivex.sdk.internal.command.audio.CmdSetAudioSetting;
import com.renvivex.sdk.internal.command.audio.CmdSetLineOutSource;
import com.renvivex.sdk.internal.command.audio.CmdSetMute;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundMode;
import com.renvivex.sdk.internal.command.audio.CmdSetSoundOutputType;
import com.renvivex.sdk.internal.command.audio.CmdSetTotalVolumeMode;
import com.renvivex.sdk.internal.response.audio.RespGetLineOutSource;
import com.renvivex.sdk.internal.response.audio.RespGetSoundMode;
import com.renvivex.sdk.internal.response.audio.RespGetSoundOutputType;
import com.renvivex.sdk.internal.response.audio.RespGetTotalVolumeMode;
import com.renvivex.sdk.util.ParseUtil;
import com.renvivex.sdk.util.PlatformUtils;

/**
 * {@link ISDKAudioHelper} 的实现类, 协助控制音频
 */
public class SDKAudioHelper implements ISDKAudioHelper {

    /**
     * Shared instance; the listener stored on it is the one OnEvent notifies.
     */
    public static final SDKAudioHelper INSTANCE = new SDKAudioHelper();

    /**
     * Single listener slot: addListenerLegacy replaces any earlier value and removeListenerLegacy
     * clears it, so at most one callback is notified per event.
     */
    private AudioCallback volumeListener;

    /**
     * Sends a read command for one property and parses the reply as an int; setAudioProperty
     * writes the same AudioPropertyType.
     */
    private int getAudioProperty(AudioPropertyType type) {
        return ParseUtil.parseInt(OpenSDK.getInstance().sendCommand(new CmdGetAudioProperty(type)));
    }

    /**
     * Sends a write for one property and parses the reply as a boolean, which the public setters
     * return as their success flag.
     */
    private boolean setAudioProperty(AudioPropertyType type, int value) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdSetAudioProperty(type, value)));
    }

    @Override
    public int getBalance() {
        // Reads the TREBLE property, the one selectChannel writes.
        return getAudioProperty(AudioPropertyType.TREBLE);
    }

    /**
     * Returns nothing, so the reply to the SONICS write is dropped and the caller can't tell
     * whether it took effect.
     */
    @Override
    public void setMute(boolean flag) {
        // Writes the SONICS setting, the same one isHeadPhonePlugged reads.
        OpenSDK.getInstance().sendCommand(new CmdSetAudioSetting(AudioSettingType.SONICS, flag));
    }

    @Override
    public SDKSoundMode getSoundMode() {
        // Parses the reply into RespGetSoundMode and returns its soundMode field; setSoundMode
        // writes the same setting.
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetSoundMode()), RespGetSoundMode.class).soundMode;
    }

    @Override
    @Deprecated
    public boolean checkLegacyState(short flag) {
        // The short widens to int and is written to BASS through setBalance, so flag 5 stores 5 in
        // BASS.
        return setBalance(flag);
    }

    @Override
    public boolean isSpeakerEnable() {
        // Reads the SURROUND setting, the same one setSpeakerEnabled writes.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetAudioSetting(AudioSettingType.SURROUND)));
    }

    @OnEventOfOS
    public void OnEvent(OSEvent.VolumeChanged event) {
        // Reads the field once, so a removeListenerLegacy that runs between the null check and the
        // call can't null it out from under this method.
        AudioCallback listener = volumeListener;
        if (listener != null) {
            listener.onAudioEvent();
        }
    }

    @Override
    public void setTotalVolumeMode(SDKTotalVolumeMode mode) {
        // The reply is dropped; getTotalVolumeMode reads the mode back.
        OpenSDK.getInstance().sendCommand(new CmdSetTotalVolumeMode(mode));
    }

    @Override
    public int getVolume() {
        // Reads the BALANCE property, which setBassLevel writes.
        return getAudioProperty(AudioPropertyType.BALANCE);
    }

    @Override
    public boolean setMuteAndNoLock(boolean flag) {
        // Sends the same mute command as setOutputsEnabled with lock fixed to false, so
        // setMuteAndNoLock(true) sends CmdSetMute(true, false).
        return setOutputsEnabled(flag, false);
    }

    @Override
    public void setSpeakerEnabled(boolean enable) {
        OpenSDK.getInstance().sendCommand(new CmdSetAudioSetting(AudioSettingType.SURROUND, enable));
    }

    @Override
    public int getTreble() {
        // Reads the BASS property, which setBalance writes.
        return getAudioProperty(AudioPropertyType.BASS);
    }

    @Override
    public void setSoundOutputType(SDKSoundOutputType type) {
        // On an unsupported platform this returns without sending anything, leaving the output
        // type unchanged and giving the caller no signal.
        if (PlatformUtils.isSupported()) {
            OpenSDK.getInstance().sendCommand(new CmdSetSoundOutputType(type));
        }
    }

    @Override
    public int getBass() {
        // Reads the VOLUME property, which setBalanceLevel writes.
        return getAudioProperty(AudioPropertyType.VOLUME);
    }

    @Override
    public boolean isMute() {
        // Reads the mute state that setOutputsEnabled and setMuteAndNoLock set.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdIsMute()));
    }

    @Override
    public boolean selectChannel(int value) {
        // Writes the TREBLE property that getBalance reads and returns whether the write
        // succeeded.
        return setAudioProperty(AudioPropertyType.TREBLE, value);
    }

    @Override
    @Deprecated
    public boolean applyLegacyFlag(short flag) {
        // Widens the short to int and writes TREBLE through selectChannel.
        return selectChannel(flag);
    }

    @Override
    public SDKTotalVolumeMode getTotalVolumeMode() {
        return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetTotalVolumeMode()), RespGetTotalVolumeMode.class).mode;
    }

    @Override
    public SDKSoundOutputType getSoundOutputType() {
        // When the platform check fails, no command is sent and the method returns null, so
        // callers must handle null.
        if (PlatformUtils.isSupported()) {
            return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetSoundOutputType()), RespGetSoundOutputType.class).soundOutputType;
        } else {
            return null;
        }
    }

    @Override
    @Deprecated
    public boolean setSoundModeLegacy(Context ctx, SDKSoundMode mode) {
        // The Context is not used; the call forwards to setSoundMode.
        return setSoundMode(mode);
    }

    @Override
    @Deprecated
    public boolean setVolumeLegacy(Context ctx, int vol) {
        // The Context is not used; the value goes to VOLUME through setBalanceLevel.
        return setBalanceLevel(vol);
    }

    @Override
    public boolean setBalanceLevel(int balance) {
        // Writes VOLUME, the property getBass reads.
        return setAudioProperty(AudioPropertyType.VOLUME, balance);
    }

    @Override
    public boolean setSoundMode(SDKSoundMode mode) {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdSetSoundMode(mode)));
    }

    @Override
    public boolean isHeadPhonePlugged() {
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdGetAudioSetting(AudioSettingType.SONICS)));
    }

    @Override
    public boolean setBassLevel(int bass) {
        // Writes BALANCE, the property getVolume reads.
        return setAudioProperty(AudioPropertyType.BALANCE, bass);
    }

    @Override
    @Deprecated
    public SDKSoundMode getSoundModeLegacy(Context ctx) {
        // The Context is not used; the result is the same as getSoundMode.
        return getSoundMode();
    }

    @Override
    @Deprecated
    public boolean checkLegacyCode(short vol) {
        // Widens the short to int and writes BALANCE through setBassLevel.
        return setBassLevel(vol);
    }

    @Override
    @Deprecated
    public void addListenerLegacy(AudioCallback volumeListener) {
        // The callback is stored before registration, so an event delivered right after register
        // already finds it.
        this.volumeListener = volumeListener;
        // Registers this helper object, not the callback, as the subscriber for its @OnEventOfOS
        // method.
        EventBusManager.getInstance().register(this);
    }

    @Override
    @Deprecated
    public void removeListenerLegacy(AudioCallback volumeListener) {
        // The argument is never compared with the stored listener: any call unregisters the helper
        // and clears the slot.
        EventBusManager.getInstance().unregister(this);
        this.volumeListener = null;
    }

    @Override
    public boolean setOutputsEnabled(boolean mute, boolean lock) {
        // Passes mute and lock unchanged to CmdSetMute and returns the parsed boolean reply.
        return ParseUtil.parseBoolean(OpenSDK.getInstance().sendCommand(new CmdSetMute(mute, lock)));
    }

    @Override
    public SDKLineOutSource getLineOutSource() {
        // Uses the same platform gate as the output-type methods and returns null when the
        // platform is unsupported.
        if (PlatformUtils.isSupported()) {
            return ParseUtil.parseResult(OpenSDK.getInstance().sendCommand(new CmdGetLineOutSource()), RespGetLineOutSource.class).lineOutSource;
        } else {
            return null;
        }
    }

    @Override
    public boolean setBalance(int vol) {
        // Writes the BASS property and returns whether the set succeeded.
        return setAudioProperty(AudioPropertyType.BASS, vol);
    }

    @Override
    public void setLineOutSource(SDKLineOutSource lineOutSource) {
        // Skips the command on an unsupported platform, where getLineOutSource also returns null.
        if (PlatformUtils.isSupported()) {
            OpenSDK.getInstance().sendCommand(new CmdSetLineOutSource(lineOutSource));
        }
    }
}
