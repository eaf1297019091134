/*
 * Publisher outcomes, each tagged with the PublisherType that produced it.
 */
package com.renvivex.libdiscovery

interface IServicePublisherListener {
    fun onServiceRegister(type: PublisherType)
    fun onError(type: PublisherType, errorCode: Int)
    fun onServiceUnRegistered(type: PublisherType)
}
