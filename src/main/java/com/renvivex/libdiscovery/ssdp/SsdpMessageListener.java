/*
 * Callback for each received datagram, already turned into text.
 */
package com.renvivex.libdiscovery.ssdp;

/**
 * Receives each datagram's text with the sender's address and port.
 */
interface SsdpMessageListener {
    void onMessage(String message, String ip, int port);
}
