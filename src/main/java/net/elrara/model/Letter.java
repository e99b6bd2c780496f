/*
 * Read-only view of one letter in the list returned by getResultList. Gson maps its fields from
 * the JSON keys named in each SerializedName, such as letterInstanceId and letterTitle. The read
 * flag is the only value callers can change after loading, through setRead.
 */
package net.elrara.model;

import java.util.Date;

import com.google.gson.annotations.SerializedName;

public class Letter {

    @SerializedName("letterInstanceId")        private String instanceId;
    @SerializedName("letterTitle")             private String title;
    /**
     * The annotation value must match the incoming JSON key exactly, so keep its spelling. Gson
     * turns the value into a Date using its configured date format.
     */
    @SerializedName("occuranceDate")           private Date occurrenceDate;
    @SerializedName("indicatorNumber")         private String indicatorNumber;
    @SerializedName("targetSecretariatName")   private String targetSecretariatName;
    @SerializedName("receiverName")            private String receiverName;
    @SerializedName("receiverPositionName")    private String receiverPositionName;
    @SerializedName("senderName")              private String senderName;
    @SerializedName("senderPositionName")      private String senderPositionName;
    /**
     * This field has no annotation, so Gson maps it under its own name, read, and it defaults to
     * false when that key is absent.
     */
    private boolean read;

    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Only setter in the class; it changes the flag in memory.
     */
    public void setRead(boolean read) {
        this.read = read;
    }

    public Date getOccurrenceDate() {
        return occurrenceDate;
    }

    public String getTitle() {
        return title;
    }

    public String getTargetSecretariatName() {
        return targetSecretariatName;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverPositionName() {
        return receiverPositionName;
    }

    public String getIndicatorNumber() {
        return indicatorNumber;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderPositionName() {
        return senderPositionName;
    }

    public boolean isRead() {
        return read;
    }
}
