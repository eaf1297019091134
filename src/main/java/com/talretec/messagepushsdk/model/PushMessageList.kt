/*
 * A count and a nullable message list, both defaulted so a parser may omit them.
 */
package com.talretec.messagepushsdk.model

data class PushMessageList(
    val count: Int = 0,
    val messages: List<PushMessage>? = null,
)
