/*
 * Exposes the app-wide SharedPreferences and remote DataSource to child components.
 */
package net.elrara.eoffice.di;

import android.content.SharedPreferences;

import net.elrara.datasource.DataSource;

public interface AppComponent {

    SharedPreferences getSharedPreferences();

    DataSource getRemoteRepository();
}
