// Stand-in for the Crashlytics kit (not served by Maven Central here): only the members this app
// calls. A no-argument Kit for Fabric.with(...); it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }
}
