/*
 * A Unity player activity that passes each activity result to its base class, then Prime31Proxy,
 * then ImagePicker, and tells Prime31Proxy when it is destroyed. ImagePicker only gets picker
 * results through this forwarding.
 */
package com.DortaVel.AndroidNative;

import android.content.Intent;

import com.DortaVel.GPG.Prime31Proxy;
import com.appboy.unity.AppboyUnityPlayerNativeActivity;

public class CustomActivityAppboy extends AppboyUnityPlayerNativeActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Prime31Proxy.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Prime31Proxy.onDestroy();
    }
}
