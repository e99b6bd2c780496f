/*
 * Holds a single text string returned by getTextContent, read from the JSON key text.
 */
package net.elrara.model;

import com.google.gson.annotations.SerializedName;

public class TextContent {

    @SerializedName("text")    private String text;

    public String getText() {
        return text;
    }
}
