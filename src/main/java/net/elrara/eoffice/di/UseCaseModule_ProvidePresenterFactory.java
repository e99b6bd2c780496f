/*
 * Supplies InfoPresenter. Each get() pulls a BaseModelApi from the provider and hands it to
 * UseCaseModule.providePresenter, so each call yields a new presenter over whatever the provider
 * returns. A null result is rejected with a NullPointerException.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.BaseModelApi;
import net.elrara.eoffice.presenter.InfoPresenter;

public final class UseCaseModule_ProvidePresenterFactory implements Factory<InfoPresenter> {

    private final UseCaseModule module;

    private final Provider<BaseModelApi> provider;

    /**
     * Both arguments are checked only by asserts, so a null slips through unless assertions are
     * enabled.
     */
    public UseCaseModule_ProvidePresenterFactory(UseCaseModule module,
        Provider<BaseModelApi> provider) {
        assert module != null;
        this.module = module;
        assert provider != null;
        this.provider = provider;
    }

    @Override
    public InfoPresenter get() {
        return providePresenter();
    }

    public InfoPresenter providePresenter() {
        return Preconditions.checkNotNull(
        module.providePresenter(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<InfoPresenter> create(UseCaseModule module,
        Provider<BaseModelApi> provider) {
        return new UseCaseModule_ProvidePresenterFactory(module, provider);
    }
}
