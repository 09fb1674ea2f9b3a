// Stand-in for the Appboy SDK's in-app message display decision (in-app messaging service).
package com.appboy.ui.inappmessage;

public enum InAppMessageOperation {
    DISPLAY_NOW,
    DISPLAY_LATER,
    DISCARD
}
