package net.elrara.eoffice;

import android.app.Application;

import net.elrara.eoffice.di.AppComponent;
import net.elrara.eoffice.di.DaggerAppComponent;
import net.elrara.eoffice.di.ApplicationModule;

/**
 * Builds the application-wide graph once, when the process starts, and hands it to the screens.
 */
public class ElraraApplication extends Application {

    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder()
                .setAppModule(new ApplicationModule(this))
                .build();
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }
}
