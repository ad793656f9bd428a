/*
 * Sorts contact persons into letter groups for display. headLetter takes the letter from the first
 * non-empty of simple pinyin, full pinyin and shown name. groupPersons puts each person into a
 * sorted map by that letter and keeps the "#" bucket apart so it comes last. collectMembers
 * flattens the groups back into one list in group order.
 */
package com.elnoren.mobile.contacts;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups contact persons by the first letter of their pinyin, as the lists and their letter bar
 * show them.
 */
public class ContactsUtils {

    /**
     * Bucket for persons whose key starts with anything but A to Z, and for persons with no key at
     * all.
     */
    private static final String OTHERS = "#";

    /**
     * The first letter of the person's pinyin (or name), upper case; "#" when it is no letter.
     */
    static String headLetter(ContactPersonInfo person) {
        String key = person.getSimplepinyin();
        if (TextUtils.isEmpty(key)) {
            key = person.getFullpinyin();
        }
        if (TextUtils.isEmpty(key)) {
            key = person.getShowName();
        }
        if (TextUtils.isEmpty(key)) {
            return OTHERS;
        }
        // Locale.US makes the upper-casing independent of the device language; under a Turkish
        // locale a lower-case i would otherwise become a dotted capital outside A to Z. Example:
        // simple pinyin "zs" gives "Z", while a name starting with "3" gives "#".
        String head = key.substring(0, 1).toUpperCase(Locale.US);
        char c = head.charAt(0);
        return c >= 'A' && c <= 'Z' ? head : OTHERS;
    }

    /**
     * One group a letter, A to Z, then "#"; the persons keep their order within a group.
     */
    public static List<ContactPersonGroup> groupPersons(List<ContactPersonInfo> persons) {
        // A TreeMap iterates its keys in ascending string order, so the letter groups come out A
        // to Z without a sort. "#" is held outside the map because it would sort before "A".
        Map<String, ContactPersonGroup> byLetter = new TreeMap<String, ContactPersonGroup>();
        ContactPersonGroup others = null;
        for (ContactPersonInfo person : persons) {
            String letter = headLetter(person);
            ContactPersonGroup group;
            if (OTHERS.equals(letter)) {
                if (others == null) {
                    others = new ContactPersonGroup(OTHERS);
                }
                group = others;
            } else {
                group = byLetter.get(letter);
                if (group == null) {
                    group = new ContactPersonGroup(letter);
                    byLetter.put(letter, group);
                }
            }
            group.getPersonList().add(person);
        }
        // Example: heads B, A, #, B give group A with the second person, B with the first and
        // fourth, then # with the third. The "#" group is made only when a person needs it, so an
        // empty input yields an empty list.
        List<ContactPersonGroup> groups = new ArrayList<ContactPersonGroup>(byLetter.values());
        if (others != null) {
            groups.add(others);
        }
        return groups;
    }

    /**
     * A null group list gives an empty list rather than null.
     */
    public static List<ContactPersonInfo> collectMembers(List<ContactPersonGroup> groups) {
        List<ContactPersonInfo> members = new ArrayList<ContactPersonInfo>();
        if (groups != null) {
            for (ContactPersonGroup group : groups) {
                members.addAll(group.getPersonList());
            }
        }
        return members;
    }
}
