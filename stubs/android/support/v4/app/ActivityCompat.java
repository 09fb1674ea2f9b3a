// Replacement for the support library's ActivityCompat (v4): hands on to the platform.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23 here. The library answers through the callback below that level.
        activity.requestPermissions(permissions, requestCode);
    }
}
