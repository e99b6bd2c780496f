package net.elrara.api.impl;

import net.elrara.api.BaseModelApi;
import net.elrara.datasource.DataSource;
import net.elrara.model.BaseModel;

/**
 * Exposes only getAccessResource of the DataSource and returns its result as is.
 */
public class BaseModelApiAdapter implements BaseModelApi {

    private DataSource delegate;

    public BaseModelApiAdapter(DataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public BaseModel getAccessResource() {
        return delegate.getAccessResource();
    }
}
