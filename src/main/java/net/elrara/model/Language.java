package net.elrara.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * An id and title pair, used for the lookup lists (languages, senders, templates...). Serializable
 * because its lists travel in Bundles.
 */
public class Language implements Serializable {

    @SerializedName("id")    private String id;
    @SerializedName("title") private String title;

    public Language() {
    }

    public Language(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * What a field shows for this entry. Subclasses that override getTitle show their own text.
     */
    public String getDisplayName() {
        return getTitle();
    }
}
