package com.renvivex.libdiscovery

/**
 * What a publisher announces: ip is the local address to publish from ("" for this machine's
 * loopback), attr the key/value attributes.
 */
data class PublisherInfoBean(
    val serviceType: String,
    val friendlyName: String,
    val ip: String,
    val port: Int,
    val attr: HashMap<String, String>
)
