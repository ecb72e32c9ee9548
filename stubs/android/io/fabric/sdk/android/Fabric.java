// Stand-in for the Fabric SDK (not served from Maven Central): only the call the app makes.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits;

    /** Registers the kits; nothing else happens. */
    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }
}
