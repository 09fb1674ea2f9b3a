// Stand-in for the Appboy SDK's in-app message closer (in-app messaging service).
package com.appboy.ui.inappmessage;

public class InAppMessageCloser {
}
