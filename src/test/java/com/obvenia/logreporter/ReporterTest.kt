/*
 * Robolectric tests that drive the reporter end to end against a local HTTP server. Each test
 * initialises the reporter on a temp root, starts a report with a listener, pumps the main looper
 * until an outcome arrives, and then inspects the uploaded zip or the recorded shell commands. All
 * tests share one server and the NotesCollector object, so anything set on them (upload method,
 * gate, failure) must be reset in setUp or a finally block. The cases cover success, the view
 * model path, duplicates, no network, zip and collector failures, and screen recording.
 */
package com.obvenia.logreporter

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.obvenia.logreporter.api.ApiManager
import com.obvenia.logreporter.collector.ICollector
import com.obvenia.logreporter.executor.OpenSdkShellExecutor
import com.obvenia.logreporter.ui.ReportViewModel
import com.obvenia.reportserver.ReportDispatcher
import displayservice.DisplayService
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.zip.ZipFile

@RunWith(RobolectricTestRunner::class)
class ReporterTest {
    companion object {
        // ApiManager binds to the base URL once, so every test shares this one server.
        val reports = ReportDispatcher()   // the stand-in report server
        /**
         * Port 0 lets the OS choose a free port on loopback, and start has to run inside apply
         * before the init block asks the server for its url.
         */
        val server = MockWebServer().apply { setDispatcher(reports); start(InetAddress.getByName("127.0.0.1"), 0) }
        init { System.setProperty(ApiManager.BASE_URL_PROPERTY, server.url("/").toString()) }
    }

    /** A collector of the test's own: writes notes.txt once its gate opens, or throws its failure. */
    object NotesCollector : ICollector {
        /**
         * A latch with a count of 0 is already open, so collect runs straight through by default;
         * a test installs a 1-count latch to hold collection until it counts down.
         */
        @Volatile var gate = CountDownLatch(0)
        /**
         * Volatile because collect runs off the test thread, as the duplicate test shows: it
         * counts the gate down from the test thread while collect waits on it.
         */
        @Volatile var failure: Exception? = null
        override fun collect(context: Context, saveDir: String) {
            // Waits first, so a failure set while collect is held still takes effect.
            gate.await()
            failure?.let { throw it }
            File(saveDir, "notes.txt").writeText("own notes")
        }
        override fun name() = "Notes"
    }

    /** Records every callback as "success:code", "failed:code", "collected:name" or "duplicate". */
    class Events : IReportListener {
        val all = mutableListOf<String>()
        override fun onReportSuccess(result: ReportResult?) { all += "success:${result?.feedbackCode}" }
        override fun onReportFailed(errCode: Int, errMsg: String?) { all += "failed:$errCode" }
        override fun onInfoCollected(collector: String) { all += "collected:$collector" }
        override fun onReportDuplicate() { all += "duplicate" }
        /**
         * A run ends only with a success or a failure; collected and duplicate events don't end
         * it.
         */
        fun ended() = all.any { it.startsWith("success") || it.startsWith("failed") }
    }

    private val context = RuntimeEnvironment.getApplication()
    private val dir = Files.createTempDirectory("reports").toFile()

    @Before
    fun setUp() {
        // The server and DisplayService outlive a single test, so each test starts from PUT
        // uploads and an empty shell log.
        reports.setUploadMethod("PUT")
        DisplayService.reset()
    }

    /**
     * Polls done while draining the main looper, because Robolectric runs posted main-thread
     * callbacks only when the looper is idled; after 20 seconds check throws
     * IllegalStateException.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Writes the upload stored under this code to got.zip in the temp dir and returns its entry
     * names sorted, so assertions can compare against a fixed order.
     */
    private fun entries(code: String) = File(dir, "got.zip").run {
        writeBytes(reports.report(code).file)
        ZipFile(this).use { zip -> zip.entries().toList().map { it.name }.sorted() }
    }

    @Test
    fun readmeExampleReportsToTheLocalServer() {
        var code: String? = null
        Reporter.init(ReportConfig.newInstance().productCode("demo").rootDir(dir.path))
            .shellExecutor(OpenSdkShellExecutor()).setReportStrategy(Reporter.DEFAULT_REPORT_STRATEGY)
        val listener = object : IReportListener {
            override fun onReportSuccess(result: ReportResult?) { code = result?.feedbackCode; println("feedback code: $code") }
            override fun onReportFailed(errCode: Int, errMsg: String?) = println("failed: $errCode $errMsg")
            override fun onInfoCollected(collector: String) {}
            override fun onReportDuplicate() {}
        }
        // report returns at once and the outcome comes through the listener, so the test waits for
        // code to be set.
        Reporter.getInstance().report(context, Issue("Screen freezes", "alice"), listener)
        awaitMain { code != null }

        // The server keeps uploads by feedback code, so the code from the callback finds this
        // upload.
        val report = reports.report(code!!)
        assertEquals("demo alice", "${report.productCode} ${report.uid}")
        assertTrue(entries(code!!).containsAll(listOf("commonInfo.txt", "networkInfo.txt")))
        assertTrue(File(dir, "report").isDirectory)
    }

    @Test
    fun viewModelReportsOwnFolderThroughPostWithSystemInfo() {
        // A leftover file from an earlier run sits in the report folder; the expected entries
        // below must not include it.
        File(dir, "report").mkdirs()
        File(dir, "report/stale.txt").writeText("from the last run")
        // This case checks the POST path, and setUp restores PUT for the other tests.
        reports.setUploadMethod("POST")
        val model = ReportViewModel()
        val config = ReportConfig.newInstance().productCode("demo").rootDir(dir.path)
            .enableSystemInfo(true).enableBufferLog(true).enableAppInfoLog(true)
        model.setupReporter(config, OpenSdkShellExecutor(), NotesCollector)
        model.report(context, Issue("No sound", "bob"))
        // Waits until reportState reaches at least 5, then asserts that it stopped at exactly 5.
        awaitMain { model.reportState.value!! >= 5 }

        assertEquals(5, model.reportState.value)
        val code = model.lastUploadRet!!.feedbackCode!!
        // The custom collector's notes.txt joins the built-in files, and stale.txt is absent from
        // the zip.
        assertEquals(listOf("appInfo.txt", "commonInfo.txt", "networkInfo.txt", "notes.txt"), entries(code))
        // The shell log must show a dumpstate command and a logcat -f command, each writing to a
        // file.
        val shell = DisplayService.log().filter { it.startsWith("ExecShellCommand") }
        assertTrue(shell.toString(), shell.any { it.contains("dumpstate > ") } && shell.any { it.contains("logcat -f ") })
    }

    @Test
    fun reportWhileOneRunsIsADuplicate() {
        Reporter.init(ReportConfig.newInstance().productCode("demo").rootDir(dir.path)).addCollector(NotesCollector)
        // Holds the first run inside collect so the second report arrives while the first is still
        // going.
        NotesCollector.gate = CountDownLatch(1)
        val first = Events()
        val second = Events()
        Reporter.getInstance().report(context, Issue("first", "carol"), first)
        Reporter.getInstance().report(context, Issue("second", "carol"), second)
        // Releases the first run only after the second report has been refused.
        NotesCollector.gate.countDown()
        awaitMain { first.ended() }

        // The second listener hears only duplicate: no collected, success or failed event.
        assertEquals(listOf("duplicate"), second.all)
        // The held run still completes, with a feedback code beginning with FB.
        assertTrue(first.all.toString(), first.all.last().startsWith("success:FB"))
    }

    @Test
    fun noNetworkFailsWith101() {
        Reporter.init(ReportConfig.newInstance().productCode("demo").rootDir(dir.path))
        // Robolectric's shadow reports no active network, and the assertion below runs without
        // waiting, so this failure is delivered before report returns.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val events = Events()
        Reporter.getInstance().report(context, null, events)
        assertEquals(listOf("failed:-101"), events.all)
    }

    @Test
    fun failedZipFailsOnceAndUploadsNothing() {
        Reporter.init(ReportConfig.newInstance().productCode("demo").rootDir(dir.path)).setReportStrategy(0)
        // Counts uploads before the run, to prove afterwards that none was made.
        val uploads = reports.uploadCount()
        val events = Events()
        val next = Events()
        // The title names a folder that doesn't exist, so the zip can't be written.
        Reporter.getInstance().report(context, Issue("crash/freeze", "dave"), events)
        awaitMain { events.ended() }
        // The run is over once it has failed: a next report starts rather than being a duplicate.
        Reporter.getInstance().report(context, Issue("crash/freeze", "dave"), next)
        // Waits for either an outcome or a duplicate, so the assertion below can tell which one
        // happened.
        awaitMain { next.ended() || "duplicate" in next.all }

        // Collected events may come before the failure, so they are filtered out, leaving exactly
        // one failure with code -2.
        assertEquals(listOf("failed:-2"), events.all.filterNot { it.startsWith("collected") })
        assertEquals(listOf("failed:-2"), next.all.filterNot { it.startsWith("collected") })
        assertEquals(uploads, reports.uploadCount())
    }

    @Test
    fun failedCollectorFailsWith103AndEndsTheRun() {
        Reporter.init(ReportConfig.newInstance().productCode("demo").rootDir(dir.path)).addCollector(NotesCollector)
        val events = Events()
        val next = Events()
        // Set before report so collect throws once past its open gate, and cleared in finally so a
        // failed wait doesn't leak it into other tests.
        NotesCollector.failure = IOException("disk full")
        try {
            Reporter.getInstance().report(context, Issue("no picture", "erin"), events)
            awaitMain { events.ended() }
        } finally {
            NotesCollector.failure = null
        }
        Reporter.getInstance().report(context, Issue("no picture", "erin"), next)
        awaitMain { next.ended() || "duplicate" in next.all }

        assertEquals(listOf("failed:-103"), events.all.filterNot { it.startsWith("collected") })
        // With the failure cleared, the next run succeeds, which shows the failed run released the
        // reporter.
        assertTrue(next.all.toString(), next.all.last().startsWith("success:FB"))
    }

    @Test
    fun screenRecordGoesThroughTheShellExecutor() {
        Reporter.init(ReportConfig.newInstance().productCode("demo").rootDir(dir.path).enableSystemInfo(true))
            .shellExecutor(OpenSdkShellExecutor())
        Reporter.getInstance().startScreenRecord(context)
        // Waits until the recording command has been issued, since it may run after
        // startScreenRecord returns.
        awaitMain { DisplayService.log().any { it.contains("screenrecord --bugreport --size 1920x1080 ") } }
        Reporter.getInstance().stopScreenRecord()

        // Strips the ExecShellCommand[...] wrapper so the bare commands can be compared.
        val shell = DisplayService.log().map { it.removePrefix("ExecShellCommand[").removeSuffix("]") }
        // pointer_location is read first and switched on next, both before recording starts.
        assertEquals("settings get system pointer_location", shell[0])
        assertEquals("settings put system pointer_location 1", shell[1])
        // The mp4 goes under the report folder with a numeric suffix; the /+ in the pattern allows
        // a doubled slash in the path.
        assertTrue(shell[2].matches(Regex("screenrecord --bugreport --size 1920x1080 .*/report/+screenRecord_\\d+\\.mp4")))
        // Stopping switches pointer_location off and then interrupts screenrecord with SIGINT, as
        // the last two commands.
        assertEquals(listOf("settings put system pointer_location 0", "pkill -INT screenrecord"), shell.takeLast(2))
    }
}
