/*
 * A Parcelable bean of six string fields describing a periodical or newspaper source, carried
 * between Android components; CREATOR is built from SourceConfigCreator.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a periodical or newspaper resource comes from.
 */
public class SourceConfig implements Parcelable {
    private String cataid;
    private String author;
    private String magname;
    /**
     * year, issue and page are kept as text, so no numeric parsing or check happens here.
     */
    private String year;
    private String issue;
    private String page;

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public and
     * static.
     */
    public static final Creator<SourceConfig> CREATOR = new SourceConfigCreator();

    public SourceConfig() {
    }

    /**
     * Reads six strings in the order writeToParcel writes them; since all share one type, a
     * reorder on only one side fails silently, for example year landing in issue.
     */
    public SourceConfig(Parcel in) {
        cataid = in.readString();
        author = in.readString();
        magname = in.readString();
        year = in.readString();
        issue = in.readString();
        page = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cataid);
        dest.writeString(author);
        dest.writeString(magname);
        dest.writeString(year);
        dest.writeString(issue);
        dest.writeString(page);
    }

    public String getCataid() {
        return cataid;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getMagname() {
        return magname;
    }

    public void setMagname(String magname) {
        this.magname = magname;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getIssue() {
        return issue;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
