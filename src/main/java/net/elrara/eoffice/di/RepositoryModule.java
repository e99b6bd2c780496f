/*
 * Wraps a DataSource in a ResultApiAdapter to give a ResultApi, and builds a new SearchPresenter
 * around a ResultApi; each call returns a fresh object.
 */
package net.elrara.eoffice.di;

import net.elrara.datasource.DataSource;
import net.elrara.api.impl.ResultApiAdapter;
import net.elrara.api.ResultApi;
import net.elrara.eoffice.presenter.SearchPresenter;

public class RepositoryModule {

    public ResultApi provideSource(DataSource source) {
        return new ResultApiAdapter(source);
    }

    public SearchPresenter providePresenter(ResultApi resultApi) {
        return new SearchPresenter(resultApi);
    }
}
