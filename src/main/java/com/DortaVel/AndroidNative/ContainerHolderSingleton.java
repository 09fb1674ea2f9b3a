/*
 * Holds one static Tag Manager container holder for the whole process: the last setContainerHolder
 * call replaces any earlier one, and getContainerHolder returns null until the first call.
 */
package com.DortaVel.AndroidNative;

import com.google.android.gms.tagmanager.ContainerHolder;

/**
 * Holds the Tag Manager container loaded by TagManagerController.Init.
 */
public class ContainerHolderSingleton {

    private static ContainerHolder containerHolder;

    public static ContainerHolder getContainerHolder() {
        return containerHolder;
    }

    public static void setContainerHolder(ContainerHolder holder) {
        containerHolder = holder;
    }
}
