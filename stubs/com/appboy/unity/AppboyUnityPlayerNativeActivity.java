// Stand-in for the Appboy SDK's Unity activity: a plain subclass of Unity's player activity.
package com.appboy.unity;

import com.unity3d.player.UnityPlayerActivity;

public class AppboyUnityPlayerNativeActivity extends UnityPlayerActivity {
}
