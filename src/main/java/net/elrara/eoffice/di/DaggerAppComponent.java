/*
 * Builds the application-wide object graph: the builder collects the modules, then initialize
 * wires one provider per binding in dependency order, passing earlier providers into later
 * factories. The application and SharedPreferences providers are wrapped in DoubleCheck, so each
 * yields a single instance for the component's lifetime, while the Retrofit and DataSource
 * providers carry no such wrapper. Only the application module must be supplied; the other two
 * default to new instances.
 */
package net.elrara.eoffice.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

import net.elrara.datasource.DataSource;

public final class DaggerAppComponent implements AppComponent {
  private Provider<Application> application;

  private Provider<SharedPreferences> sharedPreferences;

  private Provider<Retrofit> retrofit;

  private Provider<DataSource> remoteRepository;

  private DaggerAppComponent(AppComponentBuilder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  /**
   * Order matters: each factory receives providers assigned above it, so moving a line up would
   * pass a null provider.
   */
  private void initialize(final AppComponentBuilder builder) {

    this.application = DoubleCheck.provider(ApplicationModule_ProvideApplicationFactory.create(builder.appModule));

    this.sharedPreferences =
        DoubleCheck.provider(
            PreferencesModule_ProvidePreferencesFactory.create(
                builder.preferencesModule, application));

    this.retrofit =
        NetworkModule_ProvideRetrofitFactory.create(
            builder.networkModule, sharedPreferences, application);

    this.remoteRepository = NetworkModule_ProvideApiServiceFactory.create(builder.networkModule, retrofit);
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferences.get();
  }

  @Override
  public DataSource getRemoteRepository() {
    return remoteRepository.get();
  }

  public static final class AppComponentBuilder {
    private ApplicationModule appModule;

    private PreferencesModule preferencesModule;

    private NetworkModule networkModule;

    private AppComponentBuilder() {}

    /**
     * Throws if no application module was set, because unlike the other modules it has no default.
     */
    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      if (preferencesModule == null) {
        this.preferencesModule = new PreferencesModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerAppComponent(this);
    }

    public AppComponentBuilder setAppModule(ApplicationModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
