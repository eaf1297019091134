/*
 * Checks SDKAudioHelper against DisplayService, which is reset before each test. Values set
 * through one call are read back through another, and a legacy listener is called on volume
 * changes while it is registered. An unsupported platform blocks the output settings, and failed
 * commands fall back to defaults.
 */
package com.renvivex.sdk

import com.renvivex.sdk.interfaces.ISDKAudioHelper
import com.renvivex.sdk.interfaces.ISDKAudioHelper.SDKSoundMode
import com.renvivex.sdk.util.ParseUtil
import com.renvivex.sdk.util.PlatformUtils
import displayservice.DisplayService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SDKAudioHelperTest {
    private val helper = SDKAudioHelper.INSTANCE

    @Before
    fun freshDevice() = DisplayService.reset()

    @Test
    fun readmeExample() {
        val audio = SDKAudioHelper.INSTANCE
        audio.setSoundMode(ISDKAudioHelper.SDKSoundMode.AMP_PEQ_MOVIE)
        check(audio.soundMode == ISDKAudioHelper.SDKSoundMode.AMP_PEQ_MOVIE)
    }

    @Test
    fun setsAreReadBackThroughThePairedGets() {
        assertEquals(50, helper.volume)
        assertTrue(helper.setBassLevel(7))
        // setBassLevel(7) reads back through volume, which starts at 50.
        assertEquals(7, helper.volume)
        assertFalse(helper.isMute)
        assertTrue(helper.setMuteAndNoLock(true))
        assertTrue(helper.isMute)
        helper.setSpeakerEnabled(true)
        assertTrue(helper.isSpeakerEnable)
        helper.totalVolumeMode = ISDKAudioHelper.SDKTotalVolumeMode.NIGHT
        assertEquals(ISDKAudioHelper.SDKTotalVolumeMode.NIGHT, helper.totalVolumeMode)
        // The legacy sound-mode read gives AMP_PEQ_STANDARD on a fresh device.
        assertEquals(SDKSoundMode.AMP_PEQ_STANDARD, helper.getSoundModeLegacy(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun legacyListenerHearsVolumeChangesUntilRemoved() {
        var heard = 0
        val listener = object : ISDKAudioHelper.AudioCallback() {
            override fun onAudioEvent() {
                heard++
            }
        }
        helper.addListenerLegacy(listener)
        helper.setVolumeLegacy(RuntimeEnvironment.getApplication(), 30)
        // setVolumeLegacy(30) calls the listener once and reads back through bass; after removal,
        // setting 31 leaves heard at 1.
        assertEquals(1, heard)
        assertEquals(30, helper.bass)
        helper.removeListenerLegacy(listener)
        helper.setVolumeLegacy(RuntimeEnvironment.getApplication(), 31)
        assertEquals(1, heard)
    }

    @Test
    fun outputTypeAndLineOutNeedASupportedPlatform() {
        helper.soundOutputType = ISDKAudioHelper.SDKSoundOutputType.BOTH
        assertEquals(ISDKAudioHelper.SDKSoundOutputType.BOTH, helper.soundOutputType)
        // Setting the supported property to false makes the setter send nothing and both getters
        // answer null; finally clears the property even if an assertion fails.
        System.setProperty(PlatformUtils.SUPPORTED_PROPERTY, "false")
        try {
            val sent = DisplayService.log().size
            helper.lineOutSource = ISDKAudioHelper.SDKLineOutSource.LINE_OUT
            assertNull(helper.lineOutSource)
            assertNull(helper.soundOutputType)
            assertEquals(sent, DisplayService.log().size)
        } finally {
            System.clearProperty(PlatformUtils.SUPPORTED_PROPERTY)
        }
        // Once supported again, the line-out source reads EARPHONE, so the LINE_OUT set while
        // unsupported did not take effect.
        assertEquals(ISDKAudioHelper.SDKLineOutSource.EARPHONE, helper.lineOutSource)
    }

    @Test
    fun failedOrMissingRepliesFallBackAsParseUtilSays() {
        DisplayService.fail("GetAudioProperty")
        DisplayService.fail("GetSoundMode")
        // With both commands failing, volume reads 0 and sound mode reads null.
        assertEquals(0, helper.volume)
        assertNull(helper.soundMode)
        // ParseUtil maps null to -1, -1f and false.
        assertEquals(-1, ParseUtil.parseInt(null))
        assertEquals(-1f, ParseUtil.parseFloat(null), 0f)
        assertFalse(ParseUtil.parseBoolean(null))
    }
}
