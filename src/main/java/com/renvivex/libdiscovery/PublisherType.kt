/*
 * Tells publishers apart: each listener callback carries one, and SSDP.name labels the SSDP
 * browser.
 */
package com.renvivex.libdiscovery

/**
 * How a service is published; DiscoveryManager creates the matching IServicePublisher.
 */
enum class PublisherType {
    JMDNS,
    ANDROID_SDK,
    APPLE_BONJOUR,
    SSDP
}
