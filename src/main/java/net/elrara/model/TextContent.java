package net.elrara.model;

import com.google.a.a.c_2;

/**
 * text stays null unless the key text supplies it.
 */
public class TextContent {

    @c_2(a = "text")    private String text;

    public String getText() {
        return text;
    }
}
