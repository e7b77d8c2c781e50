package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for the support library's activity, the type that a fragment's l() returns; no served
 * package holds it. d() refreshes the options menu.
 */
public class FragmentActivity extends Activity {

    public void d() {
        invalidateOptionsMenu();
    }
}
