package com.talretec.messagepushsdk.model

/**
 * One in-app message from the remote config. A message shows at most repeatCount times (a negative
 * count has no limit, 0 never shows); minVersion/maxVersion, flavors and platforms limit who gets it,
 * where they are given.
 */
data class PushMessage(
    val repeatCount: Int = 1,
    val contents: List<Content>? = null,
    val action: Action? = null,
    val minVersion: String? = null,
    val maxVersion: String? = null,
    val flavors: List<String>? = null,
    val platforms: List<String>? = null,
) {
    /**
     * The text for one language: languageCode is "language", "language_COUNTRY" (or with '-'),
     * or "" for the default.
     */
    data class Content(
        val languageCode: String? = null,
        val title: String? = null,
        val message: String? = null,
    )

    /**
     * actionType 1 opens the app page actionPayload names, 2 the app store, 3 the website actionPayload.
     */
    data class Action(
        val actionType: Int? = null,
        val actionPayload: String? = null,
    )
}
