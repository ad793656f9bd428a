/*
 * Holds one picked entry together with its kind. memberType is a plain int, so callers compare it
 * with a MEMBER_TYPE ordinal; the three payload fields are independent and nothing here checks
 * that the one matching the type is set.
 */
package com.elnoren.mobile.contacts;

import com.elnoren.mobile.group.Group;

/**
 * One chosen member of the member picker: a person, a department or a group, as memberType (a
 * MEMBER_TYPE ordinal) tells.
 */
public class ChooseMember {

    /**
     * Ordinals are 0 PERSONAL, 1 DEPARTMENT and 2 GROUP; reordering the constants changes what
     * stored memberType values mean.
     */
    public enum MEMBER_TYPE {
        PERSONAL, DEPARTMENT, GROUP
    }

    private int memberType;
    private ContactPersonInfo personal;
    private ContactsDepartmentInfo department;
    private Group group;

    public int getMemberType() {
        return memberType;
    }

    public void setMemberType(int memberType) {
        this.memberType = memberType;
    }

    public ContactPersonInfo getPersonal() {
        return personal;
    }

    public void setPersonal(ContactPersonInfo personal) {
        this.personal = personal;
    }

    public ContactsDepartmentInfo getDepartment() {
        return department;
    }

    public void setDepartment(ContactsDepartmentInfo department) {
        this.department = department;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
