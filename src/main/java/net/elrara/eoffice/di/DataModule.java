/*
 * Converts a DataSource into an ApiService by wrapping it in ApiServiceAdapter, and an ApiService
 * into a new DocumentPresenter; every call builds a fresh object.
 */
package net.elrara.eoffice.di;

import net.elrara.datasource.DataSource;
import net.elrara.api.impl.ApiServiceAdapter;
import net.elrara.api.ApiService;
import net.elrara.eoffice.presenter.DocumentPresenter;

public class DataModule {

  public ApiService provideSource(DataSource source) {
    return new ApiServiceAdapter(source);
  }

  public DocumentPresenter providePresenter(ApiService service) {
    return new DocumentPresenter(service);
  }
}
