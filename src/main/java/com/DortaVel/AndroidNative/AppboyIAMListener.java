/*
 * Passes Appboy in-app message dismissals to a Unity callback. Init must run first: it stores the
 * target object and method names on a new static instance and registers that instance with the
 * in-app message manager. The other callbacks return fixed values: messages display at once, and
 * both click handlers return false. Each dismissal sends "closed" to the stored object and method.
 */
package com.DortaVel.AndroidNative;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.AppboyInAppMessageManager;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.unity3d.player.UnityPlayer;

public class AppboyIAMListener implements IInAppMessageManagerListener {

    /**
     * Holds the instance from the latest Init. Every call to Init replaces it and registers the
     * new one.
     */
    static AppboyIAMListener Listener = null;
    String listenerObject = "";
    String onCloseFunction = "";

    public static void Init(final String listenerObject,final String onCloseFunction){
        Listener = new AppboyIAMListener();
        Listener.listenerObject = listenerObject;
        Listener.onCloseFunction = onCloseFunction;
        AppboyInAppMessageManager.getInstance().setCustomInAppMessageManagerListener(Listener);
    }

    @Override
    public boolean onInAppMessageReceived(IInAppMessage iInAppMessage) {
        return false;
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage iInAppMessage) {
        return InAppMessageOperation.DISPLAY_NOW;
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage iInAppMessage, InAppMessageCloser inAppMessageCloser) {
        return false;
    }

    @Override
    public boolean onInAppMessageButtonClicked(MessageButton messageButton, InAppMessageCloser inAppMessageCloser) {
        return false;
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage iInAppMessage) {
       // Reads the static instance rather than this object, so names from the latest Init are
       // used. A null name skips the message.
       if(Listener.listenerObject == null || Listener.onCloseFunction == null)
           return;

       UnityPlayer.UnitySendMessage(Listener.listenerObject,Listener.onCloseFunction,"closed");

    }
}
