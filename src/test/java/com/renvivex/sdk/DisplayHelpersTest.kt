/*
 * Checks the display helper singletons against DisplayService, which freshDevice resets before
 * each test. Getters read its values, setters change them, and the commands it receives are
 * recorded in log() as a name followed by bracketed arguments. Some tests read back through a
 * different getter than the setter's name suggests, showing which stored values the helpers share.
 * fail makes a named command answer with an error.
 */
package com.renvivex.sdk

import com.renvivex.sdk.interfaces.ISDKDeviceHelper.SDKPowerState
import com.renvivex.sdk.interfaces.ISDKPictureHelper
import com.renvivex.sdk.interfaces.ISDKPictureHelper.SDKColorTemp
import com.renvivex.sdk.interfaces.ISDKSourceHelper.SDKSourceItem
import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo
import com.renvivex.sdk.model.SDKHDMIOutFormat
import com.renvivex.sdk.model.SDKIIpRemoteState
import com.renvivex.sdk.model.SDKLedInfo
import com.renvivex.sdk.model.SDKPCStatus
import com.renvivex.sdk.model.SDKPcBootStrategy
import com.renvivex.sdk.model.SDKUSBSource
import displayservice.DisplayService
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DisplayHelpersTest {

    @Before
    fun freshDevice() = DisplayService.reset()

    @Test
    fun deviceHelper() {
        val device = DeviceHelper.INSTANCE
        assertEquals(SDKPowerState.ON, device.powerState)
        assertEquals(SDKUSBSource.ANDROID, device.currentUsbSource)
        assertEquals(45f, device.brightness, 0f)
        assertEquals(2, device.usbItems.size)
        device.powerState = SDKPowerState.OFF
        device.hdmiOutFormat = SDKHDMIOutFormat.YUV
        device.setUsbSourceSlot(SDKUSBSource.PC)
        device.setLegacyFlags(true, false)
        device.setBrightnessLevel(3)
        device.setPair(true)
        assertEquals(SDKPowerState.OFF, device.powerState)
        assertEquals(SDKHDMIOutFormat.YUV, device.hdmiOutFormat)
        // Setting the PC slot changes only the secondary source; the current one stays ANDROID.
        assertEquals(SDKUSBSource.PC, device.secondaryUsbSource)
        assertEquals(SDKUSBSource.ANDROID, device.currentUsbSource)
        assertTrue(device.isLegacyLocked)
        // inputCount reads back the 3 given to setBrightnessLevel.
        assertEquals(3, device.inputCount)
        assertTrue(device.isStandby)
        device.powerOff()
        device.setLedInfo(SDKLedInfo())
        // The log holds the commands sent above, among them RestoreFromAutoBrightness with no
        // arguments and SET_LED_STATUS with some.
        assertTrue(DisplayService.log().contains("RestoreFromAutoBrightness[]"))
        assertTrue(DisplayService.log().any { it.startsWith("SET_LED_STATUS[") })
    }

    @Test
    fun pictureHelper() {
        val picture = PictureHelper.INSTANCE
        assertEquals(50, picture.hue)
        assertTrue(picture.isModeSupported(ISDKPictureHelper.SDKPictureMode.PICTURE_VIVID))
        assertEquals(ISDKPictureHelper.SDKPictureMode.PICTURE_VIVID, picture.pictureMode)
        assertTrue(picture.setPresetValue(70))
        // setPresetValue(70) reads back as the color temperature.
        assertEquals(70, picture.colorTemperature)
        assertTrue(picture.setRgbGain(1, 2, 3))
        // setRgbGain fills the NATURE preset only; COOL keeps 128 for each channel.
        assertArrayEquals(intArrayOf(1, 2, 3), picture.getColorTempValues(SDKColorTemp.MS_COLOR_TEMP_NATURE))
        assertArrayEquals(intArrayOf(128, 128, 128), picture.getColorTempValues(SDKColorTemp.MS_COLOR_TEMP_COOL))
        assertTrue(picture.isSharp)
        // Indexing the map gives a nullable Boolean, so it is compared with true rather than
        // passed to assertTrue.
        assertEquals(true, picture.pictureModeStates[ISDKPictureHelper.SDKPictureMode.PICTURE_USER])
        assertNotNull(picture.pictureInfo)
        assertNotNull(picture.getConfigurable(SDKSourceItem.HDMI1))
        assertTrue(picture.isSourceTunable(SDKSourceItem.HDMI1))
    }

    @Test
    fun pictureListenerHearsTheAutoVgaAnswer() {
        val events = mutableListOf<String>()
        val listener = object : ISDKPictureHelper.PictureListener {
            override fun onPictureChanged() { events += "changed" }
            override fun onPictureReset() { events += "reset" }
            override fun onPictureError() { events += "error" }
        }
        PictureHelper.INSTANCE.addPictureListenerLegacy(listener)
        DisplayService.fail("AutoSetVga")
        PictureHelper.INSTANCE.addPictureListenerLegacy(listener)
        // Each add runs AutoSetVga and reports its answer: the first add hears reset then changed,
        // and after fail(AutoSetVga) the second add hears reset then error.
        assertEquals(listOf("reset", "changed", "reset", "error"), events)
    }

    @Test
    fun configureHelperSharesItsStoreWithTheSystemHelper() {
        val configure = SDKConfigureHelper.INSTANCE
        assertEquals(1, configure.brightness)
        configure.setHostName("0")
        val sent = DisplayService.log().size
        configure.setHostName("9")
        // Brightness starts at 1; after setHostName(0) and then setHostName(9) it reads 0, and the
        // second call added nothing to the log.
        assertEquals(sent, DisplayService.log().size)
        assertEquals(0, configure.brightness)
        configure.setModel("M-1")
        configure.setFirmwareVersion("SN-2")
        configure.volumeLevel = 5
        configure.setMute(true)
        assertEquals("M-1", configure.hostName)
        assertEquals("SN-2", configure.firmwareVersion)
        // setModel reads back as hostName, and the firmware version is also SDKSystemHelper's uid,
        // so both helpers read one store.
        assertEquals("SN-2", SDKSystemHelper.INSTANCE.uid)
        assertEquals(5, configure.volumeLevel)
        assertTrue(configure.isScreenOn)
    }

    @Test
    fun lockHelper() {
        val locks = LockHelper.INSTANCE
        assertFalse(locks.isWakeOnLan)
        locks.setWakeOnLan(true, false)
        locks.setMirror(true, true)
        locks.setLocked(true)
        assertTrue(locks.isWakeOnLan)
        assertTrue(locks.isLocked)
        // setMirror(true, true) still leaves isMirror false, while setLocked(true) turns on both
        // isLocked and isSleeping.
        assertFalse(locks.isMirror)
        assertTrue(locks.isSleeping)
    }

    @Test
    fun pcAndRemoteHelpers() {
        val pc = PcHelper.INSTANCE
        assertEquals(SDKPCStatus.ON, pc.pcStatus)
        assertTrue(pc.isPcOn)
        assertNotNull(pc.hardwareInfo)
        pc.bootStrategy = SDKPcBootStrategy.MANUAL
        assertEquals(SDKPcBootStrategy.MANUAL, pc.bootStrategy)
        pc.restart()
        val remote = NetRemoteHelper.INSTANCE
        assertEquals(SDKIIpRemoteState.OFF, remote.remoteState)
        remote.remoteState = SDKIIpRemoteState.ON
        assertEquals(SDKIIpRemoteState.ON, remote.remoteState)
        remote.reset()
        // The log holds START_PC and NotifyPublishCompleted, both with no arguments, from the
        // calls above.
        assertTrue(DisplayService.log().containsAll(listOf("START_PC[]", "NotifyPublishCompleted[]")))
    }

    @Test
    fun videoRecorderHelper() {
        val recorder = VideoRecorderHelper.INSTANCE
        // No network info until one is set.
        assertNull(recorder.networkInfo)
        recorder.networkInfo = SDKVideoRecorderNetworkInfo("10.0.0.2", "255.255.255.0", "10.0.0.1", "10.0.0.1")
        recorder.start()
        assertEquals("10.0.0.2", recorder.networkInfo.ip)
        assertTrue(DisplayService.log().contains("PostVideoRecorderAction[START_RECORDER]"))
        recorder.pause()
        recorder.resumeRecording()
        recorder.finishRecording()
        // Resuming sends START_RECORDER again, the same action start sends, between the pause and
        // finish actions.
        assertEquals(listOf("PAUSE_RECORDER", "START_RECORDER", "FINISH_RECORDER").map { "PostVideoRecorderAction[$it]" },
            DisplayService.log().takeLast(3))
    }
}
