// Stand-in for the Appboy SDK's in-app message listener interface (in-app messaging service).
package com.appboy.ui.inappmessage.listeners;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;

/**
 * Only beforeInAppMessageDisplayed and onInAppMessageDismissed are ever called by the stub manager
 * shown.
 */
public interface IInAppMessageManagerListener {
    boolean onInAppMessageReceived(IInAppMessage inAppMessage);

    InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage);

    boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser closer);

    boolean onInAppMessageButtonClicked(MessageButton button, InAppMessageCloser closer);

    void onInAppMessageDismissed(IInAppMessage inAppMessage);
}
