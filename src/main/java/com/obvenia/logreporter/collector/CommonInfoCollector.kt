/*
 * Builds one block of android.os.Build fields, one "NAME: value" per line, and writes it to
 * commonInfo.txt under saveDir in a single call.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.os.Build

import com.obvenia.logreporter.utils.FileUtils

import java.util.Arrays

/**
 * 收集基本信息
 * 1. 产品型号
 */
class CommonInfoCollector : ICollector {

    companion object {
        val sInstance: CommonInfoCollector = CommonInfoCollector()
    }

    override fun collect(context: Context, saveDir: String) {
        // SUPPORTED_ABIS is an array, so Arrays.toString prints it as a list such as "[arm64-v8a,
        // armeabi-v7a]" rather than the array's identity string; the text ends with a newline
        // after SERIAL.
        val info = "BRAND: ${Build.BRAND}" +
                "\nDEVICE: ${Build.DEVICE}" +
                "\nDISPLAY: ${Build.DISPLAY}" +
                "\nFINGERPRINT: ${Build.FINGERPRINT}" +
                "\nHOST: ${Build.HOST}" +
                "\nID: ${Build.ID}" +
                "\nMANUFACTURER: ${Build.MANUFACTURER}" +
                "\nMODEL: ${Build.MODEL}" +
                "\nPRODUCT: ${Build.PRODUCT}" +
                "\nSUPPORTED_ABIS: ${Arrays.toString(Build.SUPPORTED_ABIS)}" +
                "\nCPU_ABI: ${Build.CPU_ABI}" +
                "\nRADIO: ${Build.RADIO}" +
                "\nSERIAL: ${Build.SERIAL}\n"

        // Passes no append flag, unlike the later appInfo.txt writes.
        FileUtils.write2File(info, saveDir, "/commonInfo.txt")
    }

    override fun name(): String {
        return "CommonInfo"
    }
}
