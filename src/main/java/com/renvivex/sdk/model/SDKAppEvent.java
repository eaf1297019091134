/*
 * An annotation type with no elements and no retention given, so the default CLASS retention
 * applies.
 */
package com.renvivex.sdk.model;

public @interface SDKAppEvent {
}
