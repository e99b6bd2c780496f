/*
 * Pair of an integer type and a text; postLetter returns a list of these. Only text has a getter.
 */
package net.elrara.model;

import com.google.gson.annotations.SerializedName;

public class TextEntry {

    @SerializedName("type") private int type;
    @SerializedName("text") private String text;

    public TextEntry(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
