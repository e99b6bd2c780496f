/*
 * Generic wrapper whose public data list is mapped from the JSON key data. The list is null when
 * that key is absent.
 */
package net.elrara.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ListResponse<T> {

    @SerializedName("data")
    public List<T> data;

    public List<T> getData() {
        return data;
    }
}
