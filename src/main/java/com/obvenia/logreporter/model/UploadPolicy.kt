/*
 * Holds one upload policy: HTTP method, target URL, header and form fields, a flag for calling the
 * server, key-info fields and the header names to extract. It extends BaseData and overrides
 * equals, hashCode and toString because its array property would otherwise be compared and printed
 * by reference, so each of the three handles that array by content.
 */
package com.obvenia.logreporter.model

// 上传策略实例
data class UploadPolicy(
    val httpMethod: String?,
    val uploadUrl: String?,
    val headerFields: List<NameAndValue>?,
    val formFields: List<NameAndValue>?,
    val needCallServer: Boolean?,
    val keyInfoFields: List<NameAndValue>?,
    val needExtractHeaderNames: Array<String>?
) : BaseData() {

    /**
     * Each property is folded in with the usual factor 31, and a null property adds 0.
     */
    override fun hashCode(): Int {
        var result = httpMethod?.hashCode() ?: 0
        result = 31 * result + (uploadUrl?.hashCode() ?: 0)
        result = 31 * result + (headerFields?.hashCode() ?: 0)
        result = 31 * result + (formFields?.hashCode() ?: 0)
        result = 31 * result + (needCallServer?.hashCode() ?: 0)
        result = 31 * result + (keyInfoFields?.hashCode() ?: 0)
        // Hashing the array by content keeps this in step with the contentEquals check in equals,
        // so equal policies give equal hashes.
        result = 31 * result + (needExtractHeaderNames?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "UploadPolicyVo(httpMethod=$httpMethod, uploadUrl=$uploadUrl, headerFields=$headerFields" +
                ", formFields=$formFields, needCallServer=$needCallServer, keyInfoFields=$keyInfoFields" +
                ", needExtractHeaderNames=${needExtractHeaderNames?.contentToString()})"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing exact classes means an instance of a subclass never equals an UploadPolicy.
        if (javaClass != other?.javaClass) return false

        other as UploadPolicy

        if (httpMethod != other.httpMethod) return false
        if (uploadUrl != other.uploadUrl) return false
        if (headerFields != other.headerFields) return false
        if (formFields != other.formFields) return false
        if (needCallServer != other.needCallServer) return false
        if (keyInfoFields != other.keyInfoFields) return false
        // contentEquals accepts nullable arrays, so two null arrays count as equal and null versus
        // non-null does not.
        if (!needExtractHeaderNames.contentEquals(other.needExtractHeaderNames)) return false

        return true
    }
}
