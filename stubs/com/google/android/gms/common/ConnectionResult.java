// Stand-in for Google Play services: the result handed to a failed connection. The stand-in's
// client always connects, so none is ever made.
package com.google.android.gms.common;

public class ConnectionResult {
}
