/*
 * An empty class with no fields, constructors or methods.
 */
package com.renvivex.sdk.model;

public class SDKMotionEvent {
}
