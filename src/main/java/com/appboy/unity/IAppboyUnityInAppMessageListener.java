/*
 * Callbacks for in-app message received, clicked and button-clicked events, each returning a
 * boolean to the caller.
 */
package com.appboy.unity;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;

public interface IAppboyUnityInAppMessageListener {
    boolean onInAppMessageButtonClicked(MessageButton messageButton);

    boolean onInAppMessageClicked(IInAppMessage iInAppMessage);

    boolean onInAppMessageReceived(IInAppMessage iInAppMessage);
}
