/*
 * Entry in the person list of LetterTemplates. It extends Language with a person id and name, a
 * person type and a position id and name, all read from JSON. getTitle is overridden so that any
 * list showing titles displays the person together with the position.
 */
package net.elrara.model;

import com.google.gson.annotations.SerializedName;

public class PersonItem extends Language {

    @SerializedName("personId")     private String personId;
    @SerializedName("personName")   private String personName;
    @SerializedName("personType")   private int personType;
    @SerializedName("positionId")   private String positionId;
    @SerializedName("positionName") private String positionName;

    // Person name, followed by the position name when one is set
    @Override
    public String getTitle() {
        // For example, personName N with positionName P gives "N   -   P". A null positionName
        // gives just "N". A null personName becomes the text "null", because string concatenation
        // turns null into that word.
        return personName + (positionName != null ? "   -   " + positionName : "");
    }

    public String getPersonId() {
        return personId;
    }

    public String getPersonName() {
        return personName;
    }

    public int getPersonType() {
        return personType;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getPositionName() {
        return positionName;
    }
}
