// Stand-in for the Fast Android Networking library: request priorities. The stand-in sends every
// call at once, so the priority changes nothing.
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
