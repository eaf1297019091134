/*
 * Empty final class with no members in the av activity package.
 */
package com.renvivex.swstclient.module.av.activity;

public final class AVActivityMarker {
}
