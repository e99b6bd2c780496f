/*
 * Wraps a DataSource in a BaseModelApiAdapter to give a BaseModelApi, and builds a new
 * InfoPresenter around a BaseModelApi; every call creates a fresh object.
 */
package net.elrara.eoffice.di;

import net.elrara.datasource.DataSource;
import net.elrara.api.impl.BaseModelApiAdapter;
import net.elrara.api.BaseModelApi;
import net.elrara.eoffice.presenter.InfoPresenter;

public class UseCaseModule {

    public BaseModelApi provideSource(DataSource source) {
        return new BaseModelApiAdapter(source);
    }

    public InfoPresenter providePresenter(BaseModelApi baseModelApi) {
        return new InfoPresenter(baseModelApi);
    }
}
