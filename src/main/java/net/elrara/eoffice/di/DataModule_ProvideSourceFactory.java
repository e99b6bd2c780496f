/*
 * Supplies an ApiService by taking a DataSource from the provider on every get() and wrapping it
 * through DataModule.provideSource. It rejects a null result with a NullPointerException carrying
 * the fixed message.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.datasource.DataSource;
import net.elrara.api.ApiService;

public final class DataModule_ProvideSourceFactory implements Factory<ApiService> {

    private final DataModule module;

    private final Provider<DataSource> provider;

    /**
     * The assert checks run only when assertions are enabled, so in normal runs a null provider
     * shows up first in get().
     */
    public DataModule_ProvideSourceFactory(DataModule module, Provider<DataSource> provider) {
        assert module != null;
        this.module = module;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public ApiService get() {
        return provideSource();
    }

    public ApiService provideSource() {
        return Preconditions.checkNotNull(
        module.provideSource(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ApiService> create(DataModule module, Provider<DataSource> provider) {
        return new DataModule_ProvideSourceFactory(module, provider);
    }
}
