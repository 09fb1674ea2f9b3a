// Stand-in for the Appboy SDK's in-app message button model (in-app messaging service).
package com.appboy.models;

public class MessageButton {
}
