/*
 * Unit tests for the push SDK's helpers. MessageParser turns config JSON into messages,
 * Utils.getContentByLocale picks the content for a locale, and Utils.compareVersion compares
 * dotted version strings part by part.
 */
package com.talretec.messagepushsdk

import com.talretec.messagepushsdk.model.PushMessage.Content
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun parseMessageKeepsCountedMessagesOnly() {
        val messages = MessageParser().parseMessage(
            """{"count": 1, "messages": [{"repeatCount": 3, "contents": [{"languageCode": "en", "title": "t"}],
            "action": {"actionType": 3, "actionPayload": "example.com"}}]}"""
        )
        assertEquals(3, messages.single().repeatCount)
        assertEquals("en", messages.single().contents!!.single().languageCode)
        assertEquals(3, messages.single().action!!.actionType)
        // A count of 0 yields no messages even though the array holds one. Invalid or empty text
        // gives an empty list instead of throwing.
        assertTrue(MessageParser().parseMessage("""{"count": 0, "messages": [{}]}""").isEmpty())
        assertTrue(MessageParser().parseMessage("not json").isEmpty())
        assertTrue(MessageParser().parseMessage("").isEmpty())
    }

    @Test
    fun getContentByLocalePrefersLanguageAndCountryThenLanguageThenDefault() {
        // Codes appear with both underscore and hyphen separators, and both forms must match.
        val contents = listOf(Content("", "default"), Content("zh", "zh"), Content("zh_CN", "zh_CN"), Content("en-US", "en-US"))
        assertEquals("zh_CN", Utils.getContentByLocale(Locale.SIMPLIFIED_CHINESE, contents)?.title)
        // Traditional Chinese has no exact entry here, so the language-only "zh" entry wins.
        assertEquals("zh", Utils.getContentByLocale(Locale.TRADITIONAL_CHINESE, contents)?.title)
        assertEquals("en-US", Utils.getContentByLocale(Locale.US, contents)?.title)
        assertEquals("default", Utils.getContentByLocale(Locale.FRANCE, contents)?.title)
        // Without the empty-code default entry, an unmatched locale gives null.
        assertNull(Utils.getContentByLocale(Locale.FRANCE, contents.drop(1)))
        assertNull(Utils.getContentByLocale(Locale.US, null))
    }

    @Test
    fun compareVersionComparesEachPart() {
        // Parts compare as numbers: 10 beats 9 even though "10" sorts before "9" as text.
        assertTrue(Utils.compareVersion("1.2.10", "1.2.9") > 0)
        assertTrue(Utils.compareVersion("1.0.9", "1.1.0") < 0)
        assertEquals(0, Utils.compareVersion("2.0.0", "2.0.0"))
        // An empty or non-numeric part makes the comparison return 0 instead of ordering the
        // versions.
        assertEquals(0, Utils.compareVersion("", "1.0.0"))
        assertEquals(0, Utils.compareVersion("2.0.0-beta", "1.0.0"))
    }
}
