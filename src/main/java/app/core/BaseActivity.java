/*
 * Activity base whose toolbar home (up) button finishes the screen and reports the event handled,
 * while other menu items go to the default handling.
 */
package app.core;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * AppCompatActivity whose toolbar back arrow closes the screen.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
