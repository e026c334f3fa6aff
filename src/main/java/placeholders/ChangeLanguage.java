// Placeholder for the first-commit com.zenveza.language.ChangeLanguage, which does not compile yet (it stays in
// pom.xml's excludes): delete this file when that one is taken off the excludes.
package com.zenveza.language;

import com.zenveza.R;

import app.core.TitledActivity;

/** Language choice: a toolbar with its caller's label and a back arrow. */
public class ChangeLanguage extends TitledActivity {
    @Override
    protected String label() {
        return getString(R.string.title_nav_language);
    }
}
