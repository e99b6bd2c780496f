/*
 * Implements ResultApi by passing the cartable type and both date strings unchanged to the wrapped
 * DataSource and returning its ListResponse as is.
 */
package net.elrara.api.impl;

import net.elrara.api.ResultApi;
import net.elrara.datasource.DataSource;
import net.elrara.model.Letter;
import net.elrara.model.ListResponse;

public class ResultApiAdapter implements ResultApi {

    private DataSource delegate;

    public ResultApiAdapter(DataSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public ListResponse<Letter> getResultList(int cartableType, String startDate, String endDate) {
        // The date strings are neither parsed nor validated here, so the DataSource alone decides
        // what formats it accepts.
        return delegate.getResultList(cartableType, startDate, endDate);
    }

}
