/*
 * Supplies a ResultApi by taking a DataSource from the provider on every get() and wrapping it
 * through RepositoryModule.provideSource. A null result becomes a NullPointerException carrying
 * the fixed message.
 */
package net.elrara.eoffice.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.elrara.datasource.DataSource;
import net.elrara.api.ResultApi;

public final class RepositoryModule_ProvideSourceFactory implements Factory<ResultApi> {

  private final RepositoryModule module;

  private final Provider<DataSource> provider;

  /**
   * Null checks here are asserts, active only when assertions are enabled.
   */
  public RepositoryModule_ProvideSourceFactory(RepositoryModule module, Provider<DataSource> provider) {
    assert module != null;
    this.module = module;
    assert provider != null;
    this.provider = provider;
  }

  @Override public ResultApi get() {
    return provideSource();
  }

  public ResultApi provideSource() {
    return Preconditions.checkNotNull(module.provideSource(provider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ResultApi> create(RepositoryModule module, Provider<DataSource> provider) {
    return new RepositoryModule_ProvideSourceFactory(module, provider);
  }
}
