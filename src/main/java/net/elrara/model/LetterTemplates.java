package net.elrara.model;

import java.util.List;

import com.google.a.a.c_2;

/**
 * Several keys differ from field names, for example senderList and senders, so renaming a field
 * leaves its mapping intact.
 */
public class LetterTemplates {

    /**
     * The key compositionTemplate is singular but holds a list.
     */
    @c_2(a = "compositionTemplate")     private List<Language> compositionTemplates;
    @c_2(a = "letterTemplate")          private List<Language> letterTemplates;
    @c_2(a = "letterTypes")             private List<Language> letterTypes;
    @c_2(a = "senderList")              private List<Language> senders;
    @c_2(a = "senderPositionsList")     private List<Language> senderPositions;
    @c_2(a = "textTemplate")            private List<Language> textTemplates;
    @c_2(a = "personTypes")             private List<Item> personTypes;
    /**
     * Holds PersonItem entries. Because they extend Language, each one's getTitle adds the
     * position name.
     */
    @c_2(a = "personList")              private List<PersonItem> persons;
    @c_2(a = "senderSecretariatsList")  private List<Language> senderSecretariats;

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
