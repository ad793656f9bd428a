/*
 * Describes a forwarded course or chapter, with separate subject and chapter fields plus a nested
 * Settings object, and passes them between components as a Parcelable. The Parcel constructor
 * reads exactly what writeToParcel writes, in order: category, the ten strings from categoryName
 * through chapterLink, then settings. Any new field must go in at the same place in both. Settings
 * is Parcelable too and is written inside the outer parcel with its own class name.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course (category 0) or one of its chapters forwarded as an attachment.
 */
public class AttSubject implements Parcelable {
    private int category;
    private String categoryName;
    private String unifiedCateID;
    /**
     * Subject fields describe the course and chapter fields the chapter. Both sets travel in the
     * parcel whatever the category is, with unset ones as null.
     */
    private String subjectTitle;
    private String subjectDescription;
    private String subjectLogo;
    private String subjectLink;
    private String chapterTitle;
    private String chapterDescription;
    private String chapterLogo;
    private String chapterLink;
    /**
     * May be null; writeParcelable then writes a null marker and readParcelable gives null back.
     */
    private Settings settings;

    public static final Creator<AttSubject> CREATOR = new AttSubjectCreator();

    public AttSubject() {
    }

    public AttSubject(Parcel in) {
        category = in.readInt();
        categoryName = in.readString();
        unifiedCateID = in.readString();
        subjectTitle = in.readString();
        subjectDescription = in.readString();
        subjectLogo = in.readString();
        subjectLink = in.readString();
        chapterTitle = in.readString();
        chapterDescription = in.readString();
        chapterLogo = in.readString();
        chapterLink = in.readString();
        // The Settings class loader is passed so the Parcel can find the Settings class from the
        // stored class name and use its CREATOR.
        settings = in.readParcelable(Settings.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Category goes first as an int. Swapping any two writes here without the same swap in the
        // constructor shifts every later value.
        dest.writeInt(category);
        dest.writeString(categoryName);
        dest.writeString(unifiedCateID);
        dest.writeString(subjectTitle);
        dest.writeString(subjectDescription);
        dest.writeString(subjectLogo);
        dest.writeString(subjectLink);
        dest.writeString(chapterTitle);
        dest.writeString(chapterDescription);
        dest.writeString(chapterLogo);
        dest.writeString(chapterLink);
        // flags is passed on to Settings, whose writeToParcel ignores it.
        dest.writeParcelable(settings, flags);
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getUnifiedCateID() {
        return unifiedCateID;
    }

    public void setUnifiedCateID(String unifiedCateID) {
        this.unifiedCateID = unifiedCateID;
    }

    public String getSubjectTitle() {
        return subjectTitle;
    }

    public void setSubjectTitle(String subjectTitle) {
        this.subjectTitle = subjectTitle;
    }

    public String getSubjectDescription() {
        return subjectDescription;
    }

    public void setSubjectDescription(String subjectDescription) {
        this.subjectDescription = subjectDescription;
    }

    public String getSubjectLogo() {
        return subjectLogo;
    }

    public void setSubjectLogo(String subjectLogo) {
        this.subjectLogo = subjectLogo;
    }

    public String getSubjectLink() {
        return subjectLink;
    }

    public void setSubjectLink(String subjectLink) {
        this.subjectLink = subjectLink;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getChapterDescription() {
        return chapterDescription;
    }

    public void setChapterDescription(String chapterDescription) {
        this.chapterDescription = chapterDescription;
    }

    public String getChapterLogo() {
        return chapterLogo;
    }

    public void setChapterLogo(String chapterLogo) {
        this.chapterLogo = chapterLogo;
    }

    public String getChapterLink() {
        return chapterLink;
    }

    public void setChapterLink(String chapterLink) {
        this.chapterLink = chapterLink;
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }
    /** How the course opens: as a special resource (aid, appurl) or as a web page. */
    public static class Settings implements Parcelable {
        /**
         * Only the Parcel constructor assigns these; the no-argument constructor leaves them null
         * and 0. The class has no setters.
         */
        private String aid;
        private String appurl;
        private String otherConfig;
        private int useClientTool;

        /**
         * Built inline as an anonymous Creator, unlike the outer class, which uses
         * AttSubjectCreator.
         */
        public static final Creator<Settings> CREATOR = new Creator<Settings>() {
            @Override
            public Settings createFromParcel(Parcel source) {
                return new Settings(source);
            }

            @Override
            public Settings[] newArray(int size) {
                return new Settings[size];
            }
        };

        public Settings() {
        }

        /**
         * Package-private, so code outside this package rebuilds Settings through CREATOR.
         */
        Settings(Parcel in) {
            aid = in.readString();
            appurl = in.readString();
            otherConfig = in.readString();
            useClientTool = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order aid, appurl, otherConfig, useClientTool must match the Parcel constructor,
            // with useClientTool last as an int.
            dest.writeString(aid);
            dest.writeString(appurl);
            dest.writeString(otherConfig);
            dest.writeInt(useClientTool);
        }

        public String getAid() {
            return aid;
        }

        public String getAppurl() {
            return appurl;
        }

        public String getOtherConfig() {
            return otherConfig;
        }

        public int getUseClientTool() {
            return useClientTool;
        }
    }
}
