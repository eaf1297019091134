package com.renvivex.sdk.interfaces;

import android.content.Context;

/**
 * Audio helper interface.
 */
public interface ISDKAudioHelper {

    /*
     * sound mode.
     */
    enum SDKSoundMode {

        // PEQ audio mode
        AMP_PEQ_STANDARD,
        /**
         * Declaration order fixes ordinal() and values(): STANDARD is 0, MOVIE 1, CLASSROOM 2,
         * MEETING 3, CUSTOM 4. Inserting a mode above CUSTOM shifts the ordinal of every constant
         * after it.
         */
        AMP_PEQ_MOVIE,
        AMP_PEQ_CLASSROOM,
        AMP_PEQ_MEETING,
        /**
         * CUSTOM is last, and the trailing comma lets a new mode be appended below it without
         * editing this line.
         */
        AMP_PEQ_CUSTOM,
    }

    // total volume mode
    enum SDKTotalVolumeMode {

        // audio total volume mode
        NORMAL, // normal mode
        /**
         * NORMAL is ordinal 0, NIGHT 1, OFF 2. OFF is a value of this enum, separate from the
         * boolean passed to setMute.
         */
        NIGHT,  // night mode
        OFF,    // off
    }

    // sound output type
    enum SDKSoundOutputType {

        // audio output type
        INTERNAL,
        /**
         * BOTH is its own value and is not a combination of INTERNAL and EXTERNAL.
         * setSoundOutputType takes one value, so both outputs are asked for with BOTH.
         */
        EXTERNAL,
        BOTH,
        /**
         * SDKLineOutSource also declares LINE_OUT. The two are different types and can't be
         * swapped, so qualify the name wherever both enums are in scope.
         */
        LINE_OUT,
    }

    // line out source
    enum SDKLineOutSource {

        // line out source
        EARPHONE,
        /**
         * Same simple name as SDKSoundOutputType.LINE_OUT but a different type. EARPHONE is
         * ordinal 0 and LINE_OUT is 1.
         */
        LINE_OUT,
    }

    /**
     * audio callback.
     */
    abstract class AudioCallback {
        /**
         * called on an audio event, does nothing by default.
         */
        public void onAudioEvent() {}
    }


    /**
     * listen to audio callback.
     */
    @Deprecated
    void addListenerLegacy(AudioCallback callback);

    /**
     * remove audio callback.
     */
    @Deprecated
    void removeListenerLegacy(AudioCallback callback);

    /**
     * check audio legacy state.
     */
    @Deprecated
    boolean checkLegacyState(short flag);

    /**
     * check audio legacy code.
     */
    @Deprecated
    boolean checkLegacyCode(short flag);

    /**
     * apply audio legacy flag.
     */
    @Deprecated
    boolean applyLegacyFlag(short flag);

    /**
     * select audio source.
     * @param sourceId sourceId
     * @return true false
     */
    boolean selectChannel(int sourceId);

    /**
     * set volume.
     * @param volume volume
     * @return true false
     */
    @Deprecated
    boolean setVolumeLegacy(Context context, int volume);

    /**
     * set sound mode.
     * @param mode sound mode
     * @return true false
     */
    @Deprecated
    boolean setSoundModeLegacy(Context context, SDKSoundMode mode);

    /**
     * get sound mode.
     */
    @Deprecated
    SDKSoundMode getSoundModeLegacy(Context context);

    /**
     * set sound mode.
     * @param mode sound mode
     * @return true false
     */
    boolean setSoundMode(SDKSoundMode mode);

    /**
     * get sound mode.
     * @return current mode
     */
    SDKSoundMode getSoundMode();

    /**
     * set bass level.
     * @param value bass level
     * @return true false
     */
    boolean setBassLevel(int value);

    /**
     * get bass level.
     * @return bass level
     */
    int getBass();

    /**
     * set balance level.
     * @param value balance level
     * @return true false
     */
    boolean setBalanceLevel(int value);

    /**
     * get treble level.
     * @return current treble level
     */
    int getTreble();

    /**
     * set balance.
     * @param value balance
     * @return true success, false failed
     */
    boolean setBalance(int value);

    /**
     * get balance level.
     * @return current balance level
     */
    int getBalance();

    /**
     * get volume.
     * @return current volume
     */
    int getVolume();

    /**
     * set sound output type.
     * @param type sound output type
     */
    void setSoundOutputType(SDKSoundOutputType type);

    /**
     * get sound output type.
     * @return sound output type
     */
    SDKSoundOutputType getSoundOutputType();

    /**
     * set speaker switch.
     * @param on true false
     */
    void setSpeakerEnabled(boolean on);

    /**
     * get speaker enabled status.
     * @return true on false off
     */
    boolean isSpeakerEnable();

    /**
     * check if the head-phone is plugged.
     * @return true plugged false not plugged
     */
    boolean isHeadPhonePlugged();

    /**
     * set mute.
     * @param mute true mute false abort mute
     */
    void setMute(boolean mute);

    /**
     * check if current status is mute.
     * @return true mute false speaker is on
     */
    boolean isMute();

    /**
     * set mute without locking the volume.
     * @param lock lock flag
     */
    boolean setMuteAndNoLock(boolean lock);

    /**
     * set speaker and head-phone outputs.
     * @param speakerEnabled speaker switch
     * @param headphoneEnabled head-phone switch
     */
    boolean setOutputsEnabled(boolean speakerEnabled, boolean headphoneEnabled);

    /**
     * set total volume mode.
     * @param mode aim mode
     */
    void setTotalVolumeMode(SDKTotalVolumeMode mode);

    /**
     * get total volume mode.
     * @return current mode
     */
    SDKTotalVolumeMode getTotalVolumeMode();

    /*------------------------------------ Line out feature --------------------------------------*/
    /**
     * set line out source.
     */
    void setLineOutSource(SDKLineOutSource source);

    /**
     * get line out source.
     */
    SDKLineOutSource getLineOutSource();
}
