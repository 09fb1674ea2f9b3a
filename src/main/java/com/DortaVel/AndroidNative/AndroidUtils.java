/*
 * Reads two values from an activity: the country code of its resource configuration's locale, and
 * the data URI string of the intent that started it.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;

import java.util.Locale;

public class AndroidUtils {

    public static String GetLocale(final Activity contextToLocale){
        Locale locale = contextToLocale.getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    public static String GetURL(final Activity context){
        return context.getIntent().getDataString();

    }
}
