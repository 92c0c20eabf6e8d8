/*
 * Stand-in for androidx.appcompat's AppCompatActivity, whose package is not served here. It holds
 * only what this app calls and hands on to the framework's Activity and its action bar.
 */
package androidx.appcompat.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    public ActionBar getSupportActionBar() {
        return getActionBar();
    }
}
