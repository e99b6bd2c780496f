/*
 * One receiver of a LetterDraft. It holds a paraph note, a reply flag, an action allowance time
 * string, a person type Item and three Person slots for group, person and position. There is no
 * constructor taking values, so setters fill it step by step. Every field starts empty except
 * aggregateId, which gets a fresh random UUID on each construction, so each new Recipient has its
 * own identifier.
 */
package net.elrara.model;

import java.io.Serializable;
import java.util.UUID;

import com.google.gson.annotations.SerializedName;

public class Recipient implements Serializable {

    @SerializedName("paraph")                       private String paraph;
    @SerializedName("needReply")                    private boolean needReply;
    /**
     * Kept as a plain string; this class checks no format.
     */
    @SerializedName("actionAllowanceTime")          private String actionAllowanceTime;
    @SerializedName("personType")                     private Item personType;
    @SerializedName("group")
                                         private Person group;
    @SerializedName("person")
                                         private Person person;
    @SerializedName("position")
                                         private Person position;
    /**
     * Gson builds instances through the implicit no-argument constructor, so this random value is
     * set first and is replaced only when the JSON carries an aggregateId. No setter exists for
     * it.
     */
    @SerializedName("aggregateId")
                                         private String aggregateId = UUID.randomUUID().toString();

    public String getAggregateId() {
        return aggregateId;
    }

    public void setParaph(String paraph) {
        this.paraph = paraph;
    }

    public void setPersonType(Item personType) {
        this.personType = personType;
    }

    /**
     * group has a setter but no getter in this class.
     */
    public void setGroup(Person group) {
        this.group = group;
    }

    public void setNeedReply(boolean needReply) {
        this.needReply = needReply;
    }

    public String getParaph() {
        return paraph;
    }

    public void setActionAllowanceTime(String actionAllowanceTime) {
        this.actionAllowanceTime = actionAllowanceTime;
    }

    public void setPerson(Person person) {
        this.person = person;
    }

    public void setPosition(Person position) {
        this.position = position;
    }

    public boolean isNeedReply() {
        return needReply;
    }

    public String getActionAllowanceTime() {
        return actionAllowanceTime;
    }

    public Item getPersonType() {
        return personType;
    }

    public Person getPerson() {
        return person;
    }

    public Person getPosition() {
        return position;
    }
}
