// Stand-in for the Crashlytics crash-reporting service: it sends and stores nothing.
package com.crashlytics.android;

public class Crashlytics {
}
