/*
 * Returns the package names of installed packages that lack the system flag, in the order the
 * package manager lists them.
 */
package com.DortaVel.AndroidNative;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class InstalledApps {
    public static String[] getInstalledApps(Activity context) {
        List<String> apps=new ArrayList<String>();

        List<PackageInfo> PackList = context.getPackageManager().getInstalledPackages(0);
        for (int i=0; i < PackList.size(); i++)
        {
            PackageInfo PackInfo = PackList.get(i);
            // Skip system apps
            if ((PackInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
                String AppName = PackInfo.applicationInfo.packageName;
                apps.add(AppName);
            }
        }
        // Copies the list into an array of exactly its size; the array is empty when every package
        // is a system one.
        String[] result = new String[apps.size()];
        for(int i=0;i<result.length;i++)
            result[i] = apps.get(i);



        return result;
    }
}
