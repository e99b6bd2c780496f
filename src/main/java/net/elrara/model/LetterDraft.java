/*
 * Holds one letter being composed or edited, with each field mapped to a JSON key through
 * SerializedName. ApiService returns it from getLetter and takes it in postLetter, which returns a
 * list of TextEntry. Fields filled from LetterTemplates, namely type, sender, sender position,
 * sender secretariat, letter template and composition template, are Language values. Priority,
 * privacy and subject are Item values, and receivers is a list of Recipient.
 */
package net.elrara.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Dates are kept as plain strings and never parsed here. Only the sender, letter type and template
 * fields have setters; the rest are fixed after construction.
 */
public class LetterDraft {

    @SerializedName("aggregateId")                 private String aggregateId;
    /**
     * Serialized under correspondingTypeValue rather than the field name, because the annotation
     * alone decides the JSON key.
     */
    @SerializedName("correspondingTypeValue")      private int correspondingType;
    @SerializedName("lastModificationDate")        private String lastModificationDate;
    @SerializedName("creationDate")                private String creationDate;
    @SerializedName("compositionTemplate")         private Language compositionTemplate;
    @SerializedName("htmlLetterText")              private String htmlText;
    @SerializedName("letterPriority")              private Item priority;
    @SerializedName("letterPrivacy")               private Item privacy;
    /**
     * The constructor stores the caller's list reference, so later changes to that list show up
     * here and in getReceivers. A null argument stays null.
     */
    @SerializedName("letterReceivers")             private List<Recipient> receivers;
    @SerializedName("letterSubject")               private Item subject;
    @SerializedName("letterTemplate")              private Language letterTemplate;
    @SerializedName("letterTitle")                 private String title;
    @SerializedName("letterType")                  private Language letterType;
    @SerializedName("sender")                      private Language sender;
    @SerializedName("senderPosition")              private Language senderPosition;
    @SerializedName("senderSecretariat")           private Language senderSecretariat;

    /**
     * Neither the constructor nor any setter assigns these two fields. They hold values only when
     * Gson reads a draft from JSON that carries senderName or positionName; in a draft built with
     * the constructor they stay null.
     */
    @SerializedName("senderName")                  private String senderName;
    @SerializedName("positionName")                private String positionName;

    /**
     * Takes sixteen values in an order that differs from the field order. privacy, subject and
     * priority are three Item parameters in that order, so swapping them still compiles but stores
     * the wrong choice. The same risk applies to the six Language parameters, from letterType
     * through compositionTemplate, and to the String parameters creationDate,
     * lastModificationDate, title and htmlText.
     */
    public LetterDraft(String aggregateId, int correspondingType, String creationDate,
                       String lastModificationDate, Item privacy, Item subject, Item priority, String title,
                       String htmlText, Language letterType, Language sender, Language senderPosition,
                       Language senderSecretariat, Language letterTemplate, Language compositionTemplate, List<Recipient> receivers) {
        // Every argument is stored as given, with no null check and no copy.
        this.aggregateId             = aggregateId;
        this.correspondingType       = correspondingType;
        this.lastModificationDate    = lastModificationDate;
        this.creationDate            = creationDate;
        this.compositionTemplate     = compositionTemplate;
        this.htmlText                = htmlText;
        this.priority                = priority;
        this.privacy                 = privacy;
        this.receivers               = receivers;
        this.subject                 = subject;
        this.letterTemplate          = letterTemplate;
        this.title                   = title;
        this.letterType              = letterType;
        this.sender                  = sender;
        this.senderPosition          = senderPosition;
        this.senderSecretariat       = senderSecretariat;
    }

    public Language getSenderPosition() {
        return senderPosition;
    }

    /**
     * Accepts null, which clears the chosen position; nothing here checks that it belongs to the
     * chosen sender.
     */
    public void setSenderPosition(Language sp) {
        senderPosition = sp;
    }

    public Language getSenderSecretariat() {
        return senderSecretariat;
    }

    public void setSenderSecretariat(Language ss) {
        senderSecretariat = ss;
    }

    public String getAggregateId() {
        return aggregateId;
    }

    public void setCompositionTemplate(Language item) {
        compositionTemplate = item;
    }

    public Language getCompositionTemplate() {
        return compositionTemplate;
    }

    public void setLetterTemplate(Language item) {
        letterTemplate = item;
    }

    public int getCorrespondingType() {
        return correspondingType;
    }

    public void setLetterType(Language item) {
        letterType = item;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setSender(Language item) {
        sender = item;
    }

    public String getLastModificationDate() {
        return lastModificationDate;
    }

    public Item getPriority() {
        return priority;
    }

    public Item getPrivacy() {
        return privacy;
    }

    /**
     * Returns the stored list itself, so adding or removing recipients through it changes this
     * draft.
     */
    public List<Recipient> getReceivers() {
        return receivers;
    }

    public Item getSubject() {
        return subject;
    }

    public Language getLetterTemplate() {
        return letterTemplate;
    }

    public String getTitle() {
        return title;
    }

    public Language getLetterType() {
        return letterType;
    }

    public Language getSender() {
        return sender;
    }

    /**
     * Null unless the draft was read from JSON that carried senderName.
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Null unless the draft was read from JSON that carried positionName.
     */
    public String getPositionName() {
        return positionName;
    }

}
