/*
 * Runs ServiceRepository against a MockWebServer whose OtaDispatcher answers update, state and
 * setting calls, and checks three things: what each call returns, what the dispatcher stored, and
 * which request paths went out. While the V2 choice is on, every call reaches /v2/gateway. After
 * useV1, calls go to /update, /update/state and /setting/<kind> with query parameters. The
 * repositories bind to a base URL once, so one server serves every test. setUp unbinds the
 * singletons, points AppConfig at the server, rebuilds both repositories and drains queued
 * requests, so paths() sees only the current test's traffic.
 */
package com.renvivex.libmyousdk.api

import android.net.ConnectivityManager
import com.renvivex.libmyousdk.config.AppConfig
import com.renvivex.libmyousdk.model.DubboRequestInfo
import com.renvivex.libmyousdk.net.RetrofitClient
import com.renvivex.libmyousdk.utils.SignUtil
import com.renvivex.otaserver.OtaDispatcher
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import java.net.InetAddress
import java.util.concurrent.TimeUnit

/**
 * The repositories bind to their server once: an app started by an earlier test in this JVM may
 * have bound them elsewhere. (Outside the test class, so that calling it starts no server.)
 */
fun unbindRepositories() = listOf(ServiceRepository::class.java, OtaV2Repository::class.java).forEach {
    // Nulling the static instance field makes the next getInstance build a new repository, which
    // binds to whatever base URL AppConfig holds at that moment.
    it.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

@RunWith(RobolectricTestRunner::class)
class ServiceRepositoryTest {
    companion object {
        // The repositories bind to the base URL once, so every test shares this one server.
        val ota = OtaDispatcher()
        val server = MockWebServer().apply { setDispatcher(ota); start(InetAddress.getByName("127.0.0.1"), 0) }
    }

    private val repository get() = ServiceRepository.getInstance()

    @Before
    fun setUp() {
        // Order matters: unbind first, then set the base URL, then build OtaV2Repository and
        // ServiceRepository, so both bind to this server rather than to one from an earlier test.
        unbindRepositories()
        AppConfig.Builder().setApplication(RuntimeEnvironment.getApplication()).setAppId("client").build()
            .setBaseUrl(server.url("/").toString())
        // Built while R.bool.use_ota_v2 is true, so the client carries OtaV2Interceptor.
        OtaV2Repository.getInstance()
        repository
        // takeRequest with a zero timeout returns null once the queue is empty, so this drops
        // every request still queued from earlier tests.
        while (server.takeRequest(0, TimeUnit.SECONDS) != null) Unit
    }

    /** The test turns the resource's choice to V1, as a false R.bool.use_ota_v2 would. */
    private fun useV1() = AppConfig::class.java.getDeclaredField("useOtaV2").run {
        // The field is private, so it is opened before setBoolean writes false on the instance
        // getInstance returns.
        isAccessible = true
        setBoolean(AppConfig.getInstance(), false)
    }

    /**
     * Takes queued requests without waiting and returns their paths, query included, in arrival
     * order; taking them removes them, so a later call sees only newer requests.
     */
    private fun paths() = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.map { it.path }.toList()

    @Test
    fun readmeExampleAsksForAnAppUpdate() {
        ota.publish("android_app", "demo", "2.0.0", "http://127.0.0.1/demo-2.0.0.apk", "Faster sharing")
        val info = ServiceRepository.getInstance().getAppUpdate("demo", "1.0.0", "02:00:00:00:00:01", null).blockingFirst()
        println("${info.version} ${info.url} ${info.description}")
        assertEquals("2.0.0 http://127.0.0.1/demo-2.0.0.apk Faster sharing", "${info.version} ${info.url} ${info.description}")
    }

    @Test
    fun v2CallsReachTheGatewayAndComeBackWithTheAnswer() {
        ota.publish("google_play", "client", "3.1.0", "market://client", "New look")
        val appId = ota.publish("android_app", "v2", "1.2.0", "http://127.0.0.1/a.apk", "App")
        ota.publish("in_app_update", "v2", "5", "http://127.0.0.1/r.zip", null)
        ota.publish("android_rom", "tv", "9.0.1", "http://127.0.0.1/rom.zip", "Rom")
        ota.registerDevice("ota-7", "secret key")

        assertEquals("New look", repository.getPlayApp("client").blockingFirst().description)
        // Installed 1.1.9 is older than the published 1.2.0, so the answer carries the entry's id;
        // at 1.2.0 itself the answer comes back with a null version rather than an error.
        assertEquals(appId, repository.getAppUpdate("v2", "1.1.9", "m1", "").blockingFirst().id)
        assertNull(repository.getAppUpdate("v2", "1.2.0", "m1", "").blockingFirst().version)
        assertEquals("http://127.0.0.1/r.zip", repository.getResourceUpdate("v2", "4", "m1", "").blockingFirst().url)
        // The ROM lookup passes the device id and key registered above; a wrong key is refused, as
        // the next test shows.
        assertEquals("9.0.1", repository.getRomUpdate("tv", "9.0", "m1", "", "ota-7", "secret key").blockingFirst().version)
        assertTrue(repository.confirmState("m1", appId, "installed").blockingFirst())
        assertTrue(repository.saveBoolean("hdr", true).blockingFirst())
        assertTrue(repository.saveFlag("guide", false).blockingFirst())
        assertTrue(repository.saveDouble("volume", 0.5).blockingFirst())
        assertTrue(repository.saveSwitch("wifi", true).blockingFirst())

        assertEquals("installed", ota.state("m1", appId))
        assertEquals(listOf("true", "false", "0.5", "true"),
            listOf(ota.setting("boolean", "hdr"), ota.setting("boolean", "guide"), ota.setting("double", "volume"), ota.setting("switch", "wifi")))
        assertEquals(List(10) { "/v2/gateway" }, paths())
    }

    @Test
    fun v2RefusesAWrongSignAndKeepsSettingsWhileSyncIsOff() {
        ota.publish("android_rom", "box", "2.0", "http://127.0.0.1/box.zip", null)
        ota.registerDevice("ota-8", "right")
        val refused = repository.getRomUpdate("box", "1.0", "m2", "", "ota-8", "wrong").blockingFirst()
        // A refused lookup still arrives as a value from blockingFirst, with code 403 and no
        // version, instead of failing the stream.
        assertEquals(403, refused.code)
        assertNull(refused.version)
        // The blocking takeRequest removes the refused lookup, and the key did not travel in an
        // Ota-Key header.
        assertNull(server.takeRequest().getHeader("Ota-Key"))
        assertEquals(0, repository.getRomUpdate("box", "1.0", "m2", "", "ota-8", "right").blockingFirst().code)
        paths()
        repository.setSyncEnabled(false)
        // With sync off, saveSwitch answers false; finally turns sync back on even if the
        // assertion fails.
        try {
            assertFalse(repository.saveSwitch("kept", true).blockingFirst())
        } finally {
            repository.setSyncEnabled(true)
        }
        // The empty list shows the switch save sent no request while sync was off.
        assertEquals(emptyList<String>(), paths())
        assertFalse(repository.confirmState("m2", "no-such-update", "installed").blockingFirst())
    }

    @Test
    fun v1CallsGoThroughApiService() {
        useV1()
        val id = ota.publish("android_app", "v1", "2.0", "http://127.0.0.1/v1.apk", "V1")
        ota.publish("in_app_update", "v1", "3", "http://127.0.0.1/v1.zip", null)
        ota.publish("android_rom", "v1", "7", "http://127.0.0.1/v1rom.zip", null)

        // A null last argument drops the id parameter, g1 adds id=g1 and an empty string sends an
        // empty id=, as the paths below show.
        assertEquals("2.0", repository.getAppUpdate("v1", "1.0", "m3", null).blockingFirst().version)
        assertEquals("2.0", repository.getAppUpdate("v1", "1.0", "m3", "g1").blockingFirst().version)
        assertEquals("3", repository.getResourceUpdate("v1", "2", "m3", "").blockingFirst().version)
        assertEquals("7", repository.getRomUpdate("v1", "6", "m3", null, null, null).blockingFirst().version)
        assertTrue(repository.confirmState("m3", id, "downloaded").blockingFirst())
        assertFalse(repository.confirmState("m3", "no-such-update", "downloaded").blockingFirst())
        assertTrue(repository.saveBoolean("hdr", false).blockingFirst())
        assertTrue(repository.saveFlag("guide", true).blockingFirst())
        assertTrue(repository.saveDouble("volume", 0.25).blockingFirst())
        assertTrue(repository.saveSwitch("wifi", false).blockingFirst())

        assertEquals("downloaded", ota.state("m3", id))
        assertEquals(listOf("false", "true", "0.25", "false"),
            listOf(ota.setting("boolean", "hdr"), ota.setting("flag", "guide"), ota.setting("double", "volume"), ota.setting("switch", "wifi")))
        val paths = paths()
        assertEquals("/update?project=v1&version=1.0&type=android_app&mac=m3", paths[0])
        assertEquals("/update?project=v1&version=1.0&type=android_app&mac=m3&id=g1", paths[1])
        assertEquals("/update?project=v1&version=2&type=in_app_update&mac=m3&id=", paths[2])
        assertEquals("/update?project=v1&version=6&type=android_rom&mac=m3", paths[3])
        // Both confirmState calls, the refused one too, reach /update/state, and each save goes to
        // the path of its kind.
        assertEquals(listOf("/update/state", "/update/state", "/setting/boolean", "/setting/flag", "/setting/double", "/setting/switch"),
            paths.drop(4))
    }

    @Test
    fun offlineLookupsAreServedFromTheCache() {
        useV1()
        ota.publish("android_app", "cached", "4.0", "http://127.0.0.1/c.apk", null)
        assertEquals("4.0", repository.getAppUpdate("cached", "1.0", "m4", null).blockingFirst().version)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, the shadowed ConnectivityManager reports the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val before = server.requestCount
        assertEquals("4.0", repository.getAppUpdate("cached", "1.0", "m4", null).blockingFirst().version)
        val missing = runCatching { repository.getAppUpdate("never-asked", "1.0", "m4", null).blockingFirst() }
        // A lookup never made online has nothing cached, so it fails with an HttpException
        // carrying 504; the unchanged request count shows neither offline lookup reached the
        // server.
        assertEquals(504, (missing.exceptionOrNull() as HttpException).code())
        assertEquals(before, server.requestCount)
    }

    @Test
    fun retrofitIsCachedPerBaseUrl() {
        val client = RetrofitClient.getInstance()
        val local = client.getService("http://127.0.0.1:1/")
        // One service per base URL: asking again, even through getServiceWithAdapters, returns the
        // same object, while another port gets its own.
        assertSame(local, client.getService("http://127.0.0.1:1/"))
        assertSame(local, client.getServiceWithAdapters("http://127.0.0.1:1/"))
        assertNotSame(local, client.getService("http://127.0.0.1:2/"))
    }

    @Test
    fun buildSignHashesTheSortedFieldsAndKeyWithoutSpaces() {
        val sign = SignUtil.buildSign("m", DubboRequestInfo("get").arg("x", 1), "k ey", "100")
        // Worked example: the fields in name order (body, method, module, rpcType, timestamp),
        // each name followed by its value, then the key with its space removed; the upper-case MD5
        // of that string is the sign.
        assertEquals(SignUtil.md5("body{args:{x:1}}methodgetmodulemrpcTypedubbotimestamp100key").uppercase(), sign)
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SignUtil.md5("abc"))
        // md5 gives lower-case hex for a fixed input and an empty string for null.
        assertEquals("", SignUtil.md5(null))
    }
}
