/**
 * Stand-in for AndroidX AppCompat's AppCompatActivity: a plain framework Activity, since the
 * project's activities only use members that android.app.Activity already has. Not the real library.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
