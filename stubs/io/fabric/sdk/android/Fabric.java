// Stand-in for Fabric (crash-report service): starting it only logs the kits; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Started kit " + kit.getClass().getSimpleName());
        }
        return new Fabric();
    }
}
