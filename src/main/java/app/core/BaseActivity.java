package app.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Adds nothing to AppCompatActivity, so subclasses get plain AppCompatActivity behaviour.
 */
public class BaseActivity extends AppCompatActivity {
}
