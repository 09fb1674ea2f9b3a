// Stand-in for the Appboy SDK's in-app message manager (in-app messaging service): shows and dismisses one message at a time.
package com.appboy.ui.inappmessage;

import com.appboy.models.IInAppMessage;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;

public class AppboyInAppMessageManager {

    private static final AppboyInAppMessageManager instance = new AppboyInAppMessageManager();

    private IInAppMessageManagerListener listener;
    private IInAppMessage shown;

    public static AppboyInAppMessageManager getInstance() {
        return instance;
    }

    public void setCustomInAppMessageManagerListener(IInAppMessageManagerListener listener) {
        this.listener = listener;
    }

    /** Host: a message arrives; it is shown when the listener says DISPLAY_NOW. */
    public boolean display(IInAppMessage message) {
        // DISPLAY_LATER drops the message here, as DISCARD does; Appboy requeues it.
        if (listener != null && listener.beforeInAppMessageDisplayed(message) != InAppMessageOperation.DISPLAY_NOW) {
            return false;
        }
        shown = message;
        return true;
    }

    /** Host: the user closes the message on screen. */
    public void dismiss() {
        if (shown != null && listener != null) {
            listener.onInAppMessageDismissed(shown);
        }
        shown = null;
    }
}
