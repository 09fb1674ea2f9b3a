// Stand-in for the Appboy SDK's in-app message model (in-app messaging service).
package com.appboy.models;

public interface IInAppMessage {
}
