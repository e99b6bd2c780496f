package net.elrara.model;

import java.util.List;

import com.google.a.a.c_2;

public class ListResponse<T> {

    /**
     * Public as well as behind a getter, so callers can read or replace the list directly.
     */
    @c_2(a = "data")
    public List<T> data;

    public List<T> getData() {
        return data;
    }
}
