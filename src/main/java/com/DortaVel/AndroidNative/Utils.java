/*
 * Joins a map's entries as "key:value, " text for log lines; for example {a=1} gives "a:1, ".
 */
package com.DortaVel.AndroidNative;

import java.util.Map;

public class Utils {
    public static String StringOf(Map<String, Object> m){
        String str = "";

        for (Map.Entry<String, Object> entry : m.entrySet()) {
            str += entry.getKey() + ":" + entry.getValue().toString()+", ";
        }

        return str;
    }


}
