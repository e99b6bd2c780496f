/*
 * Supplies SharedPreferences. Each get() takes the Application from the provider and passes it to
 * PreferencesModule.providePreferences. A null result is rejected with a NullPointerException
 * carrying the fixed message. NetworkModule_ProvideRetrofitFactory reads the server addresses and
 * tokens from these preferences.
 */
package net.elrara.eoffice.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferencesModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {

    private final PreferencesModule module;

    private final Provider<Application> provider;

    /**
     * Null arguments trip the asserts only with assertions enabled; otherwise the failure appears
     * on the first get().
     */
    public PreferencesModule_ProvidePreferencesFactory(PreferencesModule module,
        Provider<Application> provider) {
        assert module != null;
        this.module = module;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public SharedPreferences get() {
        return providePreferences();
    }

    public SharedPreferences providePreferences() {
        return Preconditions.checkNotNull(
        module.providePreferences(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(PreferencesModule module,
        Provider<Application> provider) {
        return new PreferencesModule_ProvidePreferencesFactory(module, provider);
    }
}
