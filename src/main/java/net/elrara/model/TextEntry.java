package net.elrara.model;

import com.google.a.a.c_2;

/**
 * Set only through the constructor. type has no getter here.
 */
public class TextEntry {

    @c_2(a = "type") private int type;
    @c_2(a = "text") private String text;

    public TextEntry(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
