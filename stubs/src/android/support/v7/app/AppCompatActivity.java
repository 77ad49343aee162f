// Replacement for the support library's android.support.v7.app.AppCompatActivity (not served here):
// the project's screens use nothing beyond the platform Activity, so it is that Activity.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
