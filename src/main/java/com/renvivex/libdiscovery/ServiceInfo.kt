package com.renvivex.libdiscovery

/**
 * The service that a browser finds: the SSDP one, with name, type, ip, port and attributes.
 */
typealias ServiceInfo = com.renvivex.libdiscovery.ssdp.ServiceInfo
