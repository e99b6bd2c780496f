/*
 * Serializable id and title pair mapped from the JSON keys id and title. It is used for priority,
 * privacy, subject and person type, and has getters only.
 */
package net.elrara.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Item implements Serializable {

    @SerializedName("id") private int id;
    @SerializedName("title") private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
