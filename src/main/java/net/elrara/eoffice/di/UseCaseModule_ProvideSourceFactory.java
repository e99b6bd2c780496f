/*
 * Supplies a BaseModelApi by pulling a DataSource from the provider on every get() and wrapping it
 * through UseCaseModule.provideSource. A null result is rejected with a NullPointerException and
 * the fixed message.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.datasource.DataSource;
import net.elrara.api.BaseModelApi;

public final class UseCaseModule_ProvideSourceFactory implements Factory<BaseModelApi> {

    private final UseCaseModule module;

    private final Provider<DataSource> provider;

    /**
     * Null arguments are caught only with assertions enabled.
     */
    public UseCaseModule_ProvideSourceFactory(UseCaseModule module, Provider<DataSource> provider) {
        assert module != null;
        this.module = module;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public BaseModelApi get() {
        return provideSource();
    }

    public BaseModelApi provideSource() {
        return Preconditions.checkNotNull(
        module.provideSource(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<BaseModelApi> create(UseCaseModule module, Provider<DataSource> provider) {
        return new UseCaseModule_ProvideSourceFactory(module, provider);
    }
}
