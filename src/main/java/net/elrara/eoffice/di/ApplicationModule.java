/*
 * Holds the ElraraApplication it was built with and hands it out typed as the plain Android
 * Application, so consumers need no knowledge of the subclass.
 */
package net.elrara.eoffice.di;

import android.app.Application;

import net.elrara.eoffice.ElraraApplication;

public class ApplicationModule {

   private final ElraraApplication application;

   public ApplicationModule(ElraraApplication application) {
     this.application = application;
   }

   Application getApplication() {
     return application;
   }
}
