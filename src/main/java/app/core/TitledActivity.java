package app.core;

import android.os.Bundle;

import com.zenveza.R;

/**
 * A screen that so far only shows a toolbar with the label its caller shows and a back arrow that
 * closes it. Each such screen is a subclass giving its label.
 */
public abstract class TitledActivity extends BaseActivity {

    /** The label shown in the toolbar. */
    protected abstract String label();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titled);
        BackToolbar.setUp(this, label());
    }
}
