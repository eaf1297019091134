/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.renvivex.sdk.model;

public class SDKPictureConfigurable {
}
