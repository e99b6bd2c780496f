package net.elrara.model;

import com.google.a.a.c_2;

/**
 * Has no setters, so id and title change only through the annotated keys.
 */
public class Item {

    @c_2(a = "id") private int id;
    @c_2(a = "title") private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
