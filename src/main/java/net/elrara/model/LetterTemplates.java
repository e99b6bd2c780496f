/*
 * Bundle of choice lists returned by getTemplates, each mapped from its own JSON key. Most of the
 * lists hold Language entries; personTypes holds Item and persons holds PersonItem. Entries picked
 * from these lists match the Language fields of LetterDraft, such as letterType, sender,
 * senderPosition, senderSecretariat, letterTemplate and compositionTemplate. Any list is null when
 * its key is missing from the JSON.
 */
package net.elrara.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class LetterTemplates {

    /**
     * Several JSON keys are singular, such as compositionTemplate, letterTemplate and
     * textTemplate, while the field names are plural; the annotation value decides which key is
     * read.
     */
    @SerializedName("compositionTemplate")     private List<Language> compositionTemplates;
    @SerializedName("letterTemplate")          private List<Language> letterTemplates;
    @SerializedName("letterTypes")             private List<Language> letterTypes;
    @SerializedName("senderList")              private List<Language> senders;
    @SerializedName("senderPositionsList")     private List<Language> senderPositions;
    @SerializedName("textTemplate")            private List<Language> textTemplates;
    @SerializedName("personTypes")             private List<Item> personTypes;
    /**
     * PersonItem extends Language, so these entries can be used wherever a Language is expected.
     * Their titles then include the position name.
     */
    @SerializedName("personList")              private List<PersonItem> persons;
    @SerializedName("senderSecretariatsList")  private List<Language> senderSecretariats;

    public List<Language> getCompositionTemplates() {
        return compositionTemplates;
    }

    public List<Language> getLetterTemplates() {
        return letterTemplates;
    }

    public List<Language> getLetterTypes() {
        return letterTypes;
    }

    public List<Language> getSenders() {
        return senders;
    }

    public List<Language> getSenderPositions() {
        return senderPositions;
    }

    public List<Language> getTextTemplates() {
        return textTemplates;
    }

    public List<Item> getPersonTypes() {
        return personTypes;
    }

    public List<PersonItem> getPersons() {
        return persons;
    }

    public List<Language> getSenderSecretariats() {
        return senderSecretariats;
    }
}
