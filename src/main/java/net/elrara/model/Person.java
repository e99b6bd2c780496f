package net.elrara.model;

import com.google.a.a.c_2;

/**
 * Only title has a getter. id and personType are set by the constructor or the keys.
 */
public class Person {

    @c_2(a = "id") private String id;
    @c_2(a = "title") private String title;
    @c_2(a = "personType") private int personType;

    public Person() {}

    public Person(String id, String title, int personType) { this.id=id; this.title=title; this.personType=personType; }

    public String getTitle() {
        return title;
    }
}
