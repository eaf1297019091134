/*
 * Stand-in for the old support library's Fragment (com.android.support:support-fragment), which
 * ARouter's route compiler looks up by name while it builds the route tables. The app uses
 * androidx and none of its routes is such a fragment; the old library is left out because its
 * resources clash with androidx's.
 */
package android.support.v4.app;

/**
 * An empty class here, unlike the support library's Fragment, which carries the whole fragment
 * lifecycle.
 */
public class Fragment {
}
