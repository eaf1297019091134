/*
 * Provides file helpers for the log output: emptying a folder, writing strings to a file, adding
 * one file to a caller's ZipOutputStream, and creating files and folders. write2File depends on
 * createNewFile, which calls mkdirs first.
 */
package com.obvenia.logreporter.utils

import java.io.BufferedInputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Description: components file IO utils
 */
internal object FileUtils {

    /**
     * Size of each chunk copied from the source file into the zip entry.
     */
    private const val BUFFER_LEN = 8192

    @JvmStatic
    fun clear(saveDir: String) {
        // Empties the folder, which stays for the collectors that write into it by shell.
        File(saveDir).apply { deleteRecursively(); mkdirs() }
    }

    /**
     * IOException on close is swallowed, so a cleanup step in a finally block cannot replace the
     * original exception.
     */
    @JvmStatic
    fun close(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            // ignore
        }
    }

    @JvmStatic
    fun write2File(content: String, filePath: String, fileName: String, append: Boolean = false): File {
        // When append is false, any existing file is deleted and recreated empty, so the seek
        // below lands at 0. When append is true, it lands at the old length, for example 120 for a
        // 120-byte file.
        val file = createNewFile(filePath, fileName, append)!!
        // Open in read-write mode
        val raf = RandomAccessFile(file, "rwd")
        try {
            // Set file pointer to end (append)
            raf.seek(file.length())
            // encodeToByteArray writes the text as UTF-8.
            raf.write(content.encodeToByteArray())
        } finally {
            raf.close()
        }
        return file
    }

    /**
     * The caller owns zos: this method opens and closes one entry, and leaves the stream open for
     * more entries.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zipFile(file: File?, entryName: String?, zos: ZipOutputStream) {
        var fi: FileInputStream? = null
        var origin: BufferedInputStream? = null
        try {
            fi = FileInputStream(file)
            origin = BufferedInputStream(fi)
            val entry = ZipEntry(entryName)
            zos.putNextEntry(entry)
            val crc = CRC32()
            val buffer = ByteArray(BUFFER_LEN)
            var read = 0
            while (origin.read(buffer).also { read = it } != -1) {
                zos.write(buffer, 0, read)
                crc.update(buffer, 0, read)
            }
            // Stores the CRC-32 of exactly the bytes copied into the entry.
            entry.crc = crc.value
        } finally {
            close(origin)
            close(fi)
            zos.closeEntry()
        }
    }

    fun createNewFile(filePath: String, fileName: String, append: Boolean = false): File? {
        mkdirs(filePath)
        var targetFile: File? = null
        try {
            // The path is joined by plain concatenation, so filePath must end with a separator, as
            // in "/logs/" plus "a.txt".
            targetFile = File("$filePath$fileName")
            if (targetFile.exists() && !append) {
                targetFile.delete()
            }
            targetFile.createNewFile()
        } catch (e: Exception) {
        }
        return targetFile
    }

    /**
     * Returns true only when it created the folder; a folder that already exists, or an error,
     * gives false.
     */
    fun mkdirs(filePath: String): Boolean {
        try {
            val file = File(filePath)
            if (!file.exists()) {
                return file.mkdirs()
            }
        } catch (e: Exception) {
        }
        return false
    }
}
