// Stand-in for the Fabric SDK (not served by Maven Central here): only the members this app calls.
// A Kit is a component handed to Fabric.with(...).
package io.fabric.sdk.android;

public abstract class Kit {
}
