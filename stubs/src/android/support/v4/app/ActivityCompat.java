// Replacement for the support library's android.support.v4.app.ActivityCompat (not served here):
// hands on to the platform Activity's runtime-permission calls (Android 6.0+). Below 6.0 permissions
// are granted at install, so there is no rationale to show and nothing to request.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;

public class ActivityCompat {

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Unlike the support library, no callback below 6.0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
