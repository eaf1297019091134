/*
 * An empty class whose only member is a nested annotation type with no elements.
 */
package com.renvivex.sdk.model;

public class SDKKeyEvent {

    public @interface SDKKeyEventType {
    }
}
