/*
 * Checks granted runtime permissions and requests new ones through the support-library compat
 * helpers.
 */
package jalvevel.ultra_16k.super_16k_hd.Widgets;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public final class PermissionUtils {

    /**
     * Stops at the first permission that is not granted. An empty argument list returns true.
     */
    public static boolean checkPermissions(final Context context, final String... permissions) {
        for (final String permission : permissions) {
            if (!checkPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    private static boolean checkPermission(final Context context, final String permission) {
        return (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE.
     */
    public static boolean isDeviceInfoGranted(final Context context) {
        return checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Only an Activity can request permissions; any other object is ignored without error. The
     * result arrives in that Activity's permission callback with the given request code.
     */
    public static void requestPermissions(final Object obj, final int request, final String... permissions) {
        if (obj instanceof Activity) {
            ActivityCompat.requestPermissions((Activity)obj, permissions, request);
        }
    }
}
