/*
 * Plain holder with a getter and setter per field. It has no Parcelable or Serializable support,
 * so as it stands it cannot be put into an Intent.
 */
package com.elnoren.mobile.group;

/**
 * A message about a group for the current user, such as a join request to check (isCheck 0
 * pending, 1 agreed, 2 refused).
 */
public class GroupMessage {
    private int id;
    /**
     * An int whose values are not interpreted here.
     */
    private int type;
    /**
     * Goes with circleName: the id of the group the message is about.
     */
    private int circleId;
    private String personId;
    /**
     * Kept apart from personId; only personName carries a readable name.
     */
    private String checkPersonId;
    /**
     * A message built with the no-argument constructor reads 0, meaning pending, until set.
     */
    private int isCheck;
    /** Who asked (or who checked), the group's name and the words sent with the request. */
    private String personName;
    private String circleName;
    private String content;

    public GroupMessage() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCircleId() {
        return circleId;
    }

    public void setCircleId(int circleId) {
        this.circleId = circleId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getCheckPersonId() {
        return checkPersonId;
    }

    public void setCheckPersonId(String checkPersonId) {
        this.checkPersonId = checkPersonId;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
