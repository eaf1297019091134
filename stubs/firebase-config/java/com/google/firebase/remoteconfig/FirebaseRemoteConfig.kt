/*
 * Stand-in for Firebase Remote Config (com.google.firebase:firebase-config), which no registry here
 * serves and whose server can't be reached. A fetch reads the values configured on this machine: a JSON
 * object of key -> value in the file that the system property "remoteconfig.file" names (a value that
 * is itself JSON is served as its JSON text). Keys that no fetch has brought fall back to the defaults
 * from the XML resource given to setDefaultsAsync (<defaultsMap><entry><key/><value/></entry>...).
 */
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import java.io.File

class FirebaseRemoteConfigSettings {
    /**
     * Never read here, since reading the file has no timeout; Firebase gives up a fetch after this
     * many seconds.
     */
    var fetchTimeoutInSeconds = 60L
    var minimumFetchIntervalInSeconds = ConfigFetchHandler.DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS
}

class FirebaseRemoteConfig private constructor() {
    companion object {
        const val CONFIG_FILE_PROPERTY = "remoteconfig.file"
        internal val instance by lazy { FirebaseRemoteConfig() }
    }

    private var settings = FirebaseRemoteConfigSettings()
    private val defaults = HashMap<String, String>()
    private var activated = emptyMap<String, String>()
    private var lastFetchMillis: Long? = null

    /**
     * Applies at once and returns nothing; in Firebase this and setDefaultsAsync return a
     * Task<Void> that completes later.
     */
    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings) {
        this.settings = settings
    }

    fun setDefaultsAsync(resourceId: Int) {
        val parser = ActivityThread.currentApplication().resources.getXml(resourceId)
        var key = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            when (parser.name) {
                "key" -> key = parser.nextText()
                "value" -> defaults[key] = parser.nextText()
            }
        }
        parser.close()
    }

    /**
     * Reads the configured file and makes its values active; the result is true when they differ from
     * the values active before. Within the minimum fetch interval of the last fetch nothing is read.
     */
    fun fetchAndActivate(): Task<Boolean> {
        val now = System.currentTimeMillis()
        val last = lastFetchMillis
        if (last != null && now - last < settings.minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false)
        }
        val path = System.getProperty(CONFIG_FILE_PROPERTY)
            ?: return Tasks.forException(IllegalStateException("$CONFIG_FILE_PROPERTY is not set"))
        return try {
            val json = JSONObject(File(path).readText())
            val fetched = json.keys().asSequence().associateWith { json.get(it).toString() }
            lastFetchMillis = now
            val changed = fetched != activated
            activated = fetched
            Tasks.forResult(changed)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    fun getString(key: String): String = activated[key] ?: defaults[key] ?: ""
}
