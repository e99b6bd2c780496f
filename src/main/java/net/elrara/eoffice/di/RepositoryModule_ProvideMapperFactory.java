package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.api.ResultApi;
import net.elrara.eoffice.presenter.SearchPresenter;

/**
 * Builds a SearchPresenter from the ResultApi the provider yields, on every get call.
 */
public final class RepositoryModule_ProvideMapperFactory implements Factory<SearchPresenter> {

  private final RepositoryModule module;

  private final Provider<ResultApi> provider;

  /**
   * These asserts only run when assertions are enabled. Otherwise a null module or provider fails
   * at the first get.
   */
  public RepositoryModule_ProvideMapperFactory(RepositoryModule module, Provider<ResultApi> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override public SearchPresenter get() {
    return provideMapper();
  }

  /**
   * A null result from the module throws instead of being returned.
   */
  public SearchPresenter provideMapper() {
    return Preconditions.checkNotNull(module.provideMapper(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPresenter> create(RepositoryModule module, Provider<ResultApi> provider) {
    return new RepositoryModule_ProvideMapperFactory(module, provider);
  }
}
