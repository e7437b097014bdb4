/**
 * Stand-in for AndroidX Core's ActivityCompat: requestPermissions over the framework's
 * Activity.requestPermissions (the app's minimum SDK has it). Not the real library.
 */
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {

    /** The answer arrives in the activity's onRequestPermissionsResult with requestCode. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
