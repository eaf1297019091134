package com.obvenia.logreporter

/**
 * What a report is about. DefaultReportStrategy names the zip after title and reporter, and the
 * reporter is sent as the report's uid.
 */
data class Issue(val title: String?, val reporter: String?)
