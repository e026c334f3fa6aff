package app.core;

import android.app.Activity;

/**
 * Adds nothing to Activity, so subclasses get plain Activity behaviour.
 */
public class BaseActivity extends Activity {
}
