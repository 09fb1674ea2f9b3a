// Stand-in for Unity's UnityPlayer (the engine): UnitySendMessage logs each message and keeps it in order.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    private static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, message});
        }
    }

    /** Host: the messages sent so far, as {object, method, message}, oldest first; the list is cleared. */
    public static List<String[]> takeMessages() {
        synchronized (messages) {
            List<String[]> taken = new ArrayList<String[]>(messages);
            messages.clear();
            return taken;
        }
    }
}
