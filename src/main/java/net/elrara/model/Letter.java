package net.elrara.model;

import java.util.Date;

import com.google.a.a.c_2;

/**
 * Each field is filled from its annotated key. The read flag is the only state that can change
 * after that.
 */
public class Letter {

    @c_2(a = "letterInstanceId")        private String instanceId;
    @c_2(a = "letterTitle")             private String title;
    /**
     * The key is spelled occuranceDate. Changing that spelling breaks the mapping, so it must stay
     * as it is.
     */
    @c_2(a = "occuranceDate")           private Date occurrenceDate;
    @c_2(a = "indicatorNumber")         private String indicatorNumber;
    @c_2(a = "targetSecretariatName")   private String targetSecretariatName;
    @c_2(a = "receiverName")            private String receiverName;
    @c_2(a = "receiverPositionName")    private String receiverPositionName;
    @c_2(a = "senderName")              private String senderName;
    @c_2(a = "senderPositionName")      private String senderPositionName;
    /**
     * Has no key annotation, unlike the other fields. Starts false and changes only through
     * setRead.
     */
    private boolean read;

    public String getInstanceId() {
        return instanceId;
    }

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
