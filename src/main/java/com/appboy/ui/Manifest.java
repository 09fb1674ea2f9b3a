/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.appboy.ui;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE="android.appsflyer.sampleapp.permission.C2D_MESSAGE";
    }
}
