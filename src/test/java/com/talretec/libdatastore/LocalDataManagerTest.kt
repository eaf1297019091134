/*
 * Exercises the LocalDataManager singleton over Robolectric shared preferences. It covers typed
 * writes and reads, removal, moving keys out of another preferences file, and a replaceable worker
 * that reads are sent to first. setUp initializes the manager, injects a preference worker on this
 * test's context and clears all data, so each test starts from an empty store. The injected-worker
 * test puts a plain worker back in a finally block, so a failed assertion leaves no override
 * behind.
 */
package com.talretec.libdatastore

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LocalDataManagerTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        LocalDataManager.initialize(context)
        // The store keeps the context of the first initialize in the run, which may be another test
        // class's: a worker on this test's context is asked first.
        LocalDataManager.injectDataWorker(PreferenceDataWorker(context))
        LocalDataManager.clearAll()
    }

    @Test
    fun writesAndReadsEachType() {
        // The default 2 passed to the read below is ignored, because 4 was stored under this key.
        LocalDataManager.write("key_clarity_option", 4)
        LocalDataManager.write("s", "text")
        LocalDataManager.write("b", true)
        LocalDataManager.write("l", 7L)
        LocalDataManager.write("f", 1.5F)
        // A list is not one of the written types. This write stores nothing, and the read below
        // falls back to its default.
        LocalDataManager.write("dropped", listOf(1))
        assertEquals(4, LocalDataManager.readInt("key_clarity_option", 2))
        assertEquals("text", LocalDataManager.readString("s"))
        assertEquals(true, LocalDataManager.readBoolean("b"))
        assertEquals(7L, LocalDataManager.readLong("l"))
        assertEquals(1.5F, LocalDataManager.readFloat("f"), 0F)
        assertEquals("none", LocalDataManager.readString("dropped", "none"))
        LocalDataManager.remove("s")
        // A removed key reads back as the empty-string default.
        assertEquals("", LocalDataManager.readString("s"))
    }

    @Test
    fun migratesFilteredKeysAndRemovesThemFromTheOrigin() {
        val old = context.getSharedPreferences("key_share", Context.MODE_PRIVATE)
        old.edit().putString("name", "tv").putInt("count", 3).putBoolean("skip", true).commit()
        // The filter keeps every key except "skip". Kept keys are copied into the store and
        // deleted from the old file; "skip" stays only in the old file.
        LocalDataManager.migrate("key_share", { it != "skip" })
        assertEquals("tv", LocalDataManager.readString("name"))
        assertEquals(3, LocalDataManager.readInt("count"))
        assertFalse(LocalDataManager.readBoolean("skip"))
        // Only the filtered-out key is left in the original file.
        assertEquals(setOf("skip"), old.all.keys)
    }

    @Test
    fun injectedWorkerIsAskedFirst() {
        LocalDataManager.write("k", "stored")
        // Kotlin delegation sends every call to a real preference worker except readString, which
        // always answers with a fixed value.
        LocalDataManager.injectDataWorker(object : IDataWorker by PreferenceDataWorker(context) {
            override fun readString(key: String, defValue: String) = "injected"
        })
        try {
            assertEquals("injected", LocalDataManager.readString("k"))
        } finally {
            LocalDataManager.injectDataWorker(PreferenceDataWorker(context))
        }
    }
}
