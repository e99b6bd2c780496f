/*
 * Supplies the DataSource. Each get() takes a Retrofit from the provider and wraps it through
 * NetworkModule.provideApiService. Because the provider may build Retrofit anew, each call can
 * also rerun provideRetrofit and reset the shared token state. A null result is turned into a
 * NullPointerException.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.datasource.DataSource;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiServiceFactory implements Factory<DataSource> {

    private final NetworkModule module;

    private final Provider<Retrofit> provider;

    public NetworkModule_ProvideApiServiceFactory(NetworkModule module,
        Provider<Retrofit> provider) {
        assert module != null;
        this.module = module;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public DataSource get() {
        return provideApiService();
    }

    /**
     * The result is a new RemoteRepositoryImpl on every call; nothing is cached in this class.
     */
    public DataSource provideApiService() {
        return Preconditions.checkNotNull(
            module.provideApiService(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DataSource> create(NetworkModule module,
        Provider<Retrofit> provider) {
        return new NetworkModule_ProvideApiServiceFactory(module, provider);
    }
}
