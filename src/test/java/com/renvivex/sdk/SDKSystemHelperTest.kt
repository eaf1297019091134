/*
 * SDKSystemHelper.INSTANCE is tested against DisplayService. The test expects DisplayService to
 * answer each command with a fixed value, to record each call in log() as a name with its argument
 * in brackets, and to make a named call fail once fail() has named it. Tests check which calls a
 * helper method made by reading that log. Asynchronous methods are checked by collecting their
 * callback values into one list, in the order the callbacks ran.
 */
package com.renvivex.sdk

import android.graphics.Bitmap
import com.renvivex.sdk.model.SDKHardwareTestType
import com.renvivex.sdk.model.SDKPowerControlTask
import com.renvivex.sdk.model.SDKUpgradeResult
import com.renvivex.sdk.model.SDKUpgradeType
import displayservice.DisplayService
import org.junit.Assert.assertArrayEquals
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
class SDKSystemHelperTest {
    private val system = SDKSystemHelper.INSTANCE

    @Before
    fun freshDevice() = DisplayService.reset()

    @Test
    fun shellCommandsAreAnsweredAndRecordedOnly() {
        val result = system.runShell("dumpstate > /data/dumpstate.txt")
        assertEquals(0, result.result)
        assertEquals("", result.message)
        // getProperty goes through the as-user shell call, which the log shows as
        // ExecShellCommandAsUser, and it answers with an empty string.
        assertEquals("", system.getProperty("getprop ro.serialno"))
        assertEquals(listOf("ExecShellCommand[dumpstate > /data/dumpstate.txt]", "ExecShellCommandAsUser[getprop ro.serialno]"),
            DisplayService.log())
        // Once ExecShellCommand is marked as failing, runShell returns null instead of a result
        // object.
        DisplayService.fail("ExecShellCommand")
        assertNull(system.runShell("logcat -d"))
    }

    @Test
    fun powerControlTasks() {
        assertEquals(8, system.powerMode)
        val id = system.addPowerTask(SDKPowerControlTask())
        // The id that addPowerTask returned is now the only entry in usbPorts.
        assertArrayEquals(intArrayOf(id), system.usbPorts)
        assertTrue(system.setPowerTask(id, SDKPowerControlTask()))
        // id + 1 was never added, so setPowerTask reports false for it.
        assertFalse(system.setPowerTask(id + 1, SDKPowerControlTask()))
        assertTrue(system.isTaskEnabled(id))
        assertNull(system.getPowerTask(id))
        // By this point the task no longer shows in usbPorts.
        assertArrayEquals(intArrayOf(), system.usbPorts)
    }

    @Test
    fun asyncCommandsAnswerThroughTheirCallbacks() {
        val results = mutableListOf<Any?>()
        // Every callback appends to the same list. The expected list below therefore needs all
        // seven callbacks to have run, in call order, before the assertion.
        system.queryAll { results += it }
        system.upgradeFirmware("/sdcard/mcu.bin") { results += it }
        // The listener's two arguments are stored as a two-element list, so the pair can be
        // compared as a single entry.
        system.addUpgradeListener { type, result -> results.add(listOf(type, result)) }
        system.initSystem(true) { results += it }
        // The test result is a byte array, so it is turned into a list so that equality compares
        // its contents.
        system.runHardwareTest(SDKHardwareTestType.TOUCH) { results.add(it.toList()) }
        system.setIntListener { results += it }
        // Marking UpgradeTouch as failing is what makes queryVersion answer null, the last entry
        // expected below.
        DisplayService.fail("UpgradeTouch")
        system.queryVersion { results += it }
        assertEquals(listOf(SDKUpgradeResult.SUCCESS, SDKUpgradeResult.SUCCESS, listOf(SDKUpgradeType.ALL, SDKUpgradeResult.SUCCESS),
            true, listOf<Byte>(0), 0, null), results)
        assertTrue(DisplayService.log().containsAll(listOf("UpgradeMcu[/sdcard/mcu.bin]", "ResetSystem[true]")))
    }

    @Test
    fun infoGettersAndActions() {
        assertEquals("stand-in AndroidVersion", system.status)
        assertEquals(1, system.slot)
        // The test expects setName("0") to bring slot from 1 down to 0.
        system.setName("0")
        assertEquals(0, system.slot)
        assertFalse(system.isPluggedIn)
        // isPluggedIn follows the screen-on setting made through SDKConfigureHelper.
        SDKConfigureHelper.INSTANCE.setScreenOn(true)
        assertTrue(system.isPluggedIn)
        system.reboot()
        system.startV1()
        system.resetSystem()
        // Four bytes are read big-endian: 0,0,1,0 gives 1 × 256 = 256. A one-byte array gives -1.
        assertEquals(256, system.parseData(byteArrayOf(0, 0, 1, 0)))
        assertEquals(-1, system.parseData(byteArrayOf(1)))
        // reboot, startV1 and resetSystem are checked only through these log entries. containsAll
        // does not check their order.
        assertTrue(DisplayService.log().containsAll(listOf("PowerOff[-1]", "SetUsbPhyStatus[false]",
            "SetUsbPhyStatus[true]", "ResetSystem[false]")))
    }

    @Test
    fun screenshotsFollowTheirFlags() {
        val context = RuntimeEnvironment.getApplication()
        val height = context.resources.displayMetrics.heightPixels
        // With these flags the capture has the full display height and uses RGB_565. The launcher
        // capture below is shorter and uses ARGB_8888.
        val full = system.captureScreenOld(context, true, false)
        assertEquals(height, full.height)
        assertEquals(Bitmap.Config.RGB_565, full.config)
        val launcher = system.captureLauncher(context)
        assertTrue(launcher.height < height)
        assertEquals(Bitmap.Config.ARGB_8888, launcher.config)
    }
}
