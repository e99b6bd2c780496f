/*
 * Supplies Retrofit by passing the preferences and application taken from its two providers to
 * NetworkModule.provideRetrofit. The preferences must exist before that call, because the base URL
 * and both tokens are read from them. A null result is rejected with a NullPointerException.
 */
package net.elrara.eoffice.di;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {

    private final NetworkModule module;

    private final Provider<SharedPreferences> preferencesProvider;

    private final Provider<Application> applicationProvider;

    /**
     * Each provider is asserted non-null only when assertions are enabled.
     */
    public NetworkModule_ProvideRetrofitFactory(NetworkModule module,
        Provider<SharedPreferences> preferencesProvider,
        Provider<Application> applicationProvider) {
        assert module != null;
        this.module = module;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
        assert applicationProvider != null;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Retrofit get() {
        return provideRetrofit();
    }

    /**
     * Each call reruns provideRetrofit. That rereads preferences, overwrites NetworkModule's
     * static token fields and application reference, and builds a new OkHttpClient and Retrofit.
     * Tokens refreshed and saved by an earlier client carry over only through preferences.
     */
    public Retrofit provideRetrofit() {
        return Preconditions.checkNotNull(
        module.provideRetrofit(preferencesProvider.get(), applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(NetworkModule module,
        Provider<SharedPreferences> preferencesProvider,
        Provider<Application> applicationProvider) {
        return new NetworkModule_ProvideRetrofitFactory(module, preferencesProvider,
            applicationProvider);
    }
}
