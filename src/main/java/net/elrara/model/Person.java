/*
 * Serializable holder of an id, a title and a personType, used for the group, person and position
 * slots of a Recipient. The no-argument constructor leaves every field at its default, and the
 * three-argument constructor sets all of them. Only title has a getter.
 */
package net.elrara.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Person implements Serializable {

    @SerializedName("id") private String id;
    @SerializedName("title") private String title;
    @SerializedName("personType") private int personType;

    public Person() {}

    public Person(String id, String title, int personType) { this.id=id; this.title=title; this.personType=personType; }

    public String getTitle() {
        return title;
    }
}
