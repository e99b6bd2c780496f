/*
 * Supplies DocumentPresenter instances. Each get() first pulls an ApiService from the provider,
 * then passes it to DataModule.providePresenter. That makes the presenter depend on whatever
 * ApiService chain the provider builds, usually DataModule_ProvideSourceFactory. A null result
 * becomes a NullPointerException instead of being handed on.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.ApiService;
import net.elrara.eoffice.presenter.DocumentPresenter;

public final class DataModule_ProvidePresenterFactory implements Factory<DocumentPresenter> {

    private final DataModule module;

    private final Provider<ApiService> provider;

    /**
     * Null arguments are caught here only with assertions enabled; otherwise they fail later as a
     * NullPointerException inside get().
     */
    public DataModule_ProvidePresenterFactory(DataModule module, Provider<ApiService> provider) {
        assert module != null;
        this.module = module;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public DocumentPresenter get() {
        return providePresenter();
    }

    public DocumentPresenter providePresenter() {
        return Preconditions.checkNotNull(
        module.providePresenter(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DocumentPresenter> create(DataModule module, Provider<ApiService> provider) {
        return new DataModule_ProvidePresenterFactory(module, provider);
    }
}
