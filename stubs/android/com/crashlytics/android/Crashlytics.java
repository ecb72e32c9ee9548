// Stand-in for the Crashlytics kit (not served from Maven Central): an empty kit for Fabric.with.
package com.crashlytics.android;

public class Crashlytics {
}
