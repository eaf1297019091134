/*
 * Packs a whole directory tree into one zip archive through FileUtils.zipFile.
 */
package com.obvenia.logreporter.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipOutputStream

internal object ZipUtils {

    /**
     * Zips every file under srcDir, named by its path relative to srcDir, into zipPath. Throws
     * when the archive can't be written, e.g. when srcDir holds no file.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun compress(srcDir: String, zipPath: String) {
        val root = File(srcDir)
        // use closes the archive even when a file fails; an existing file at zipPath is
        // overwritten.
        ZipOutputStream(FileOutputStream(zipPath)).use { zos ->
            root.walkTopDown().filter { it.isFile }.forEach {
                // E.g. srcDir "/a/logs" and file "/a/logs/x/y.txt" give the entry "x/y.txt".
                FileUtils.zipFile(it, it.relativeTo(root).path, zos)
            }
        }
    }
}
