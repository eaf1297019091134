/*
 * Integer codes that publishers and DiscoveryManager pass to IServicePublisherListener.onError to
 * name the failed step.
 */
package com.renvivex.libdiscovery

object Constant {
    object PublisherErrorCode {
        const val ERROR_REGISTER = 1
        const val ERROR_CREATE_INSTANCE = 2
        const val ERROR_UNKNOWN = 3
        const val ERROR_CONFIG = 4
        const val ERROR_UNREGISTER = 11
        const val ERROR_PARAMETER_PORT = 12
    }
}
