package com.DortaVel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: the launcher activity as Android starts it, and what reached Unity. */
public final class GameSupport {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launch intent of the manifest's launcher activity. */
    public static Intent launchIntent() {
        // Null when the manifest declares no launcher activity, and start then fails.
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Starts the launcher activity with the intent (the launch intent when null); clears Unity's messages. */
    public static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        Intent start = intent != null ? intent : launchIntent();
        // The class always comes from the launch intent, so a custom intent still starts the
        // launcher activity.
        Class<? extends Activity> launcher = Class.forName(launchIntent().getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, start).setup();
        // Messages sent during setup are discarded.
        UnityPlayer.takeMessages();
        return controller;
    }

    public static Activity launch(Intent intent) throws Exception {
        return start(intent).get();
    }

    /** The messages sent to Unity since the last call, each as "object.method: message". */
    public static List<String> unity() {
        // Runs what was posted to the main looper so its messages to Unity are collected too.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<String>();
        // takeMessages empties the store, so each message is returned once.
        for (String[] message : UnityPlayer.takeMessages()) {
            sent.add(message[0] + "." + message[1] + ": " + message[2]);
        }
        return sent;
    }
}
