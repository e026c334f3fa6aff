package app.core;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenveza.R;

/**
 * The toolbar of a plain screen: R.id.toolbar as the action bar, a title and a back arrow that closes
 * it (setUp), or the up arrow that BaseActivity answers (up).
 */
public final class BackToolbar {
    private BackToolbar() {
    }

    public static Toolbar setUp(AppCompatActivity screen, String title) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        screen.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setNavigationOnClickListener(v -> screen.finish());
        return toolbar;
    }

    public static void up(AppCompatActivity screen, CharSequence title) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        screen.setSupportActionBar(toolbar);
        screen.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
