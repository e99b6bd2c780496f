/*
 * Supplies SearchPresenter. Each get() pulls a ResultApi from the provider and passes it to
 * RepositoryModule.providePresenter, so every call builds a new presenter. A null result is
 * rejected with a NullPointerException instead of being returned.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.ResultApi;
import net.elrara.eoffice.presenter.SearchPresenter;

public final class RepositoryModule_ProvidePresenterFactory implements Factory<SearchPresenter> {

  private final RepositoryModule module;

  private final Provider<ResultApi> provider;

  /**
   * The asserts guard against null only when assertions are enabled.
   */
  public RepositoryModule_ProvidePresenterFactory(RepositoryModule module, Provider<ResultApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override public SearchPresenter get() {
    return providePresenter();
  }

  public SearchPresenter providePresenter() {
    return Preconditions.checkNotNull(module.providePresenter(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPresenter> create(RepositoryModule module, Provider<ResultApi> provider) {
    return new RepositoryModule_ProvidePresenterFactory(module, provider);
  }
}
