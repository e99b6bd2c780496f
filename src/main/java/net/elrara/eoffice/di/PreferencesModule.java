package net.elrara.eoffice.di;

import android.app.Application;
import android.content.SharedPreferences;

public class PreferencesModule {

   /**
    * Mode 0 equals Context.MODE_PRIVATE, so the file stays private to this app.
    */
   SharedPreferences providePreferences(Application app) {
     return app.getSharedPreferences("net.elrara.eoffice.key_shared_pref_authorize", 0);
   }
}
