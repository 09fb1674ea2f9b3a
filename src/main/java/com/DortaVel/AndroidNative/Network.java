package com.DortaVel.AndroidNative;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * The signal-strength listener that CustomApplication registers once per process.
 */
public class Network extends PhoneStateListener {

    /**
     * Kept once registered; a second application start reuses this instance.
     */
    static Network instance = null;
    static TelephonyManager telephonyManager = null;
}
