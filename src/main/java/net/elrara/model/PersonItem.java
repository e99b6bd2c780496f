package net.elrara.model;

import com.google.a.a.c_2;

/**
 * Extends Language, overrides getTitle, and keeps personType as an int.
 */
public class PersonItem extends Language {

    @c_2(a = "personId")     private String personId;
    @c_2(a = "personName")   private String personName;
    @c_2(a = "personType")   private int personType;
    @c_2(a = "positionId")   private String positionId;
    @c_2(a = "positionName") private String positionName;

    // Person name, followed by the position name when one is set
    @Override
    public String getTitle() {
        // For example, personName A with positionName B gives "A   -   B". A null personName comes
        // out as the text null.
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
