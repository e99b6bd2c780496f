package net.elrara.eoffice.views.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import net.elrara.eoffice.R;
import net.elrara.eoffice.helper.LocaleContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Screens with the navigation drawer (drawer_layout holding nav_view). The drawer opens a new
 * letter and the settings screen. A layout's toolbar_base becomes the action bar; the navigation
 * icon of the action bar opens the drawer.
 */
public class BaseDrawerActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(newBase);
        newBase = LocaleContextWrapper.wrapWithLocale(newBase, sharedPrefs.getString("key_selected_language", "fa"));
        newBase = CalligraphyContextWrapper.wrap(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                drawerLayout.closeDrawer(GravityCompat.START, false);
                int id = item.getItemId();
                if (id == R.id.nav_new_letter) {
                    // No letterId extra: the detail screen opens in compose mode.
                    startActivity(new Intent(BaseDrawerActivity.this, LetterDetailActivity.class));
                    return true;
                } else if (id == R.id.nav_settings) {
                    startActivity(new Intent(BaseDrawerActivity.this, SettingActivity.class));
                    return true;
                }
                return false;
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_base);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * The icon is set before the toolbar becomes the action bar, so the action bar keeps it as its
     * navigation icon; the click listener is set after, replacing the action bar's own.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        super.setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDrawer();
            }
        });
    }

    /**
     * Opened and closed without the slide animation, which only settles when the drawer is drawn.
     */
    protected void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START, false);
    }
}
