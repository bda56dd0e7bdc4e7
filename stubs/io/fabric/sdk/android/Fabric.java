// Stand-in for the Fabric SDK that starts the crash-reporting service: it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
