/*
 * Opens a SharedPreferences file under one fixed name from the given Application, so every call
 * reaches the same stored values.
 */
package net.elrara.eoffice.di;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesModule {

   /**
    * The file stays private to this app.
    */
   SharedPreferences providePreferences(Application app) {
     return app.getSharedPreferences("net.elrara.eoffice.key_shared_pref_authorize", Context.MODE_PRIVATE);
   }
}
