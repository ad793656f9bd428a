/*
 * Holds a receiver selection across screens. Five public lists hold the picked persons,
 * departments, groups, classes and chat groups, and a side map holds each person's tag. The add,
 * set and remove methods keep list_person and personTags in step. tagOf falls back to the person's
 * type for untagged entries. The parcel form writes each person's tag right after the person list,
 * so tags survive being passed on. list_person_all is a derived copy that only updateData
 * rebuilds, so callers must call updateData after changing the persons.
 */
package com.elnoren.mobile.contacts;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Group;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a user has picked as receivers: persons, departments, groups, classes and chat groups.
 * Each person is kept under a tag, the source it was picked from (a screen's source type), or
 * else its own type (2 a phone number, 3 an email address); getPersonList(tags) gives the persons
 * of those tags and setPersonList(list, tag) replaces them.
 */
public class SelPersonInfo implements Parcelable {

    public static final Parcelable.Creator<SelPersonInfo> CREATOR = new SelPersonInfoCreator();

    public ArrayList<ContactPersonInfo> list_person = new ArrayList<ContactPersonInfo>();
    public ArrayList<ContactsDepartmentInfo> list_dept = new ArrayList<ContactsDepartmentInfo>();
    public ArrayList<Group> list_group = new ArrayList<Group>();
    public ArrayList<Clazz> list_clazz = new ArrayList<Clazz>();
    public ArrayList<AttChatGroup> list_chat_group = new ArrayList<AttChatGroup>();

    /**
     * Keyed by identity, not equals, so two equal person objects picked from different sources
     * each keep their own tag.
     */
    private final Map<ContactPersonInfo, Integer> personTags = new IdentityHashMap<ContactPersonInfo, Integer>();
    /**
     * Derived from list_person; it goes stale whenever list_person changes, until updateData runs
     * again.
     */
    private ArrayList<ContactPersonInfo> list_person_all = new ArrayList<ContactPersonInfo>();

    public SelPersonInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: the person list, then one int tag for
     * each person in list order, then departments, groups, classes and chat groups. The tags are
     * put against the freshly read objects, so the identity map finds them.
     */
    SelPersonInfo(Parcel in) {
        ClassLoader loader = getClass().getClassLoader();
        in.readList(list_person, loader);
        for (ContactPersonInfo person : list_person) {
            personTags.put(person, in.readInt());
        }
        in.readList(list_dept, loader);
        in.readList(list_group, loader);
        in.readList(list_clazz, loader);
        in.readList(list_chat_group, loader);
        // Rebuilds list_person_all with duplicates dropped, since the parcel does not carry it.
        updateData(true);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(list_person);
        // Writes tagOf rather than the raw map entry, so an untagged person is read back tagged
        // with its type and reports the same tag as before.
        for (ContactPersonInfo person : list_person) {
            dest.writeInt(tagOf(person));
        }
        dest.writeList(list_dept);
        dest.writeList(list_group);
        dest.writeList(list_clazz);
        dest.writeList(list_chat_group);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private int tagOf(ContactPersonInfo person) {
        Integer tag = personTags.get(person);
        // Persons added without a tag, through addItem or the untagged addPersonList, fall back to
        // their own type, for example 2 for a phone number.
        return tag != null ? tag : person.getType();
    }

    /**
     * The persons kept under any of the given tags.
     */
    public ArrayList<ContactPersonInfo> getPersonList(int... tags) {
        // Example: tags (1, 2) over persons tagged 1, 3, 2 give the first and third in list order.
        // With no tags given, the result is empty.
        ArrayList<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo person : list_person) {
            int tag = tagOf(person);
            for (int t : tags) {
                if (t == tag) {
                    persons.add(person);
                    break;
                }
            }
        }
        return persons;
    }

    /**
     * Replaces the persons of the tag by the given ones.
     */
    public void setPersonList(ArrayList<ContactPersonInfo> persons, int tag) {
        list_person.removeAll(getPersonList(tag));
        // A null list only removes the tag's persons, because addPersonList ignores null.
        addPersonList(persons, tag);
    }

    public void addPersonList(ArrayList<ContactPersonInfo> persons, int tag) {
        if (persons == null) {
            return;
        }
        for (ContactPersonInfo person : persons) {
            // There is no duplicate check: the same person added twice appears twice in
            // list_person, and the later tag wins in the map.
            list_person.add(person);
            personTags.put(person, tag);
        }
    }

    /**
     * Adds the persons without tags, so they report their type as their tag.
     */
    public void addPersonList(ArrayList<ContactPersonInfo> persons) {
        if (persons != null) {
            list_person.addAll(persons);
        }
    }

    public void setStaticPersonData(ArrayList<ContactPersonInfo> persons) {
        // personTags is cleared too, so every person afterwards falls back to its type.
        list_person.clear();
        personTags.clear();
        addPersonList(persons);
    }

    /**
     * true: the organisation's departments; false: the departments users made (custom 1).
     */
    public ArrayList<ContactsDepartmentInfo> getDepartmentList(boolean organisation) {
        ArrayList<ContactsDepartmentInfo> depts = new ArrayList<ContactsDepartmentInfo>();
        for (ContactsDepartmentInfo dept : list_dept) {
            // Example: custom 1 with organisation false keeps the department, and custom 0 with
            // organisation true keeps it too. Custom 1 with organisation true drops it.
            if ((dept.getCustom() != 1) == organisation) {
                depts.add(dept);
            }
        }
        return depts;
    }

    public void setDepartmentInfoList(ArrayList<ContactsDepartmentInfo> depts, boolean organisation) {
        list_dept.removeAll(getDepartmentList(organisation));
        // addAll throws on a null list. The new departments go after those of the other kind,
        // which stay.
        list_dept.addAll(depts);
    }

    public void addItem(ContactPersonInfo person) {
        // The check uses equals, and the person gets no tag.
        if (!list_person.contains(person)) {
            list_person.add(person);
        }
    }

    public void addItem(ContactsDepartmentInfo dept) {
        // Departments are matched by id, not by equals, so a second object with the same id is
        // ignored.
        for (ContactsDepartmentInfo d : list_dept) {
            if (TextUtils.equals(d.getId(), dept.getId())) {
                return;
            }
        }
        list_dept.add(dept);
    }

    public void addItem(Group group) {
        if (!list_group.contains(group)) {
            list_group.add(group);
        }
    }

    public void addItem(Clazz clazz) {
        if (!list_clazz.contains(clazz)) {
            list_clazz.add(clazz);
        }
    }

    public void addItem(AttChatGroup chatGroup) {
        if (!list_chat_group.contains(chatGroup)) {
            list_chat_group.add(chatGroup);
        }
    }

    public void removeItem(Object item) {
        if (item instanceof ContactPersonInfo) {
            list_person.remove(item);
            // list_person.remove drops the first equal entry, while the tag map drops only the
            // entry of this very object.
            personTags.remove(item);
        } else if (item instanceof ContactsDepartmentInfo) {
            list_dept.remove(item);
        } else if (item instanceof Group) {
            list_group.remove(item);
        } else if (item instanceof Clazz) {
            list_clazz.remove(item);
        } else if (item instanceof AttChatGroup) {
            list_chat_group.remove(item);
        }
    }

    public void removeAllPersonByUid(String uid) {
        // Walks backwards so removing an entry does not shift the ones still to be checked. Every
        // person with that uid goes, and each removed object's tag goes with it.
        for (int i = list_person.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(list_person.get(i).getUid(), uid)) {
                personTags.remove(list_person.remove(i));
            }
        }
    }

    public void clear() {
        list_person.clear();
        personTags.clear();
        list_dept.clear();
        list_group.clear();
        list_clazz.clear();
        list_chat_group.clear();
        // The merged list is emptied too, so no updateData call is needed after clear.
        list_person_all.clear();
    }

    public int getSize() {
        // Counts entries, not distinct persons: a person listed twice counts twice, and a
        // department counts once.
        return list_person.size() + list_dept.size() + list_group.size() + list_clazz.size()
                + list_chat_group.size();
    }

    /**
     * Rebuilds the merged person list from list_person; distinct keeps one entry a person.
     */
    public void updateData(boolean distinct) {
        // With distinct false, list_person is copied as it is; with true, later entries equal to
        // an earlier one are dropped. The contains check makes this quadratic in the number of
        // persons.
        list_person_all = new ArrayList<ContactPersonInfo>();
        for (ContactPersonInfo person : list_person) {
            if (!distinct || !list_person_all.contains(person)) {
                list_person_all.add(person);
            }
        }
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<ContactPersonInfo> getList_person_all() {
        return list_person_all;
    }
}
