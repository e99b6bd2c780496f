/*
 * Shows a static about screen under the stored language and font wrapping, with a toolbar whose up
 * arrow finishes the activity.
 */
package net.elrara.eoffice.views.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import net.elrara.eoffice.R;
import net.elrara.eoffice.helper.LocaleContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * About screen, opened from the login screen. It says what the app is.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Locale wrapping runs first and Calligraphy wraps its result; the language falls back to
        // fa when no setting is stored, and the wrapped context must be attached here, before
        // onCreate, for resources and fonts to follow it.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        newBase = LocaleContextWrapper.wrapWithLocale(newBase, sharedPrefs.getString("key_selected_language", "fa"));
        newBase = CalligraphyContextWrapper.wrap(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_about_toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because the toolbar was installed on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.about_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
