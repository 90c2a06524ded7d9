// Stand-in for the Fabric SDK (not served by Maven Central here): only the members this app calls.
// Fabric.with keeps the kits it is given, once per process like the real one; nothing is reported
// anywhere.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {
    private static Fabric singleton;

    private final List<Kit> kits;

    private Fabric(List<Kit> kits) {
        this.kits = Collections.unmodifiableList(kits);
    }

    /** Sets up Fabric with the given kits on the first call; later calls return that instance. */
    public static synchronized Fabric with(Context context, Kit... kits) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        if (singleton == null) {
            List<Kit> kept = new ArrayList<Kit>();
            if (kits != null) {
                for (Kit kit : kits) {
                    if (kit != null) {
                        kept.add(kit);
                    }
                }
            }
            singleton = new Fabric(kept);
        }
        return singleton;
    }
}
