/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.renvivex.swstclient.fragment;

public final class FragmentPlaceholderR {}
