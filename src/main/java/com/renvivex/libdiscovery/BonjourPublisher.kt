package com.renvivex.libdiscovery

/**
 * Bonjour is multicast DNS-SD, and Apple's Bonjour SDK can't be had here: JmDNS does the work,
 * and listeners hear APPLE_BONJOUR.
 */
class BonjourPublisher : JMDNSPublisher(PublisherType.APPLE_BONJOUR)
