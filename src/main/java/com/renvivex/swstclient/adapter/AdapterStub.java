/*
 * An empty final class with no fields, methods or constructors in this package.
 */
package com.renvivex.swstclient.adapter;

public final class AdapterStub {
}
