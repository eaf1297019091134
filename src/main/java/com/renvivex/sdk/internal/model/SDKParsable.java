package com.renvivex.sdk.internal.model;

/**
 * Marks a model that travels as JSON.
 */
public interface SDKParsable {
}
