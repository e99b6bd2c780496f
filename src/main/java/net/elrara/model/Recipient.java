package net.elrara.model;

import java.io.Serializable;
import java.util.UUID;

import com.google.a.a.c_2;

/**
 * Every field is optional and is filled through setters. personType here is an Item, unlike the
 * int in Person.
 */
public class Recipient implements Serializable {

    @c_2(a = "paraph")                       private String paraph;
    @c_2(a = "needReply")                    private boolean needReply;
    @c_2(a = "actionAllowanceTime")          private String actionAllowanceTime;
    @c_2(a = "personType")                     private Item personType;
    /**
     * group, person and position all use Person, so the type alone does not tell which role an
     * entry fills.
     */
    @c_2(a = "group")
                                         private Person group;
    @c_2(a = "person")
                                         private Person person;
    @c_2(a = "position")
                                         private Person position;
    /**
     * Each new instance gets its own random UUID string. There is no setter, so only the
     * aggregateId key can replace it.
     */
    @c_2(a = "aggregateId")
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
