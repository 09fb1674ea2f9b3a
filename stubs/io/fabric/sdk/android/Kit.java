// Stand-in for Fabric's Kit (crash-report service): a kit that Fabric starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
