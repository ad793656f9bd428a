/*
 * Bundles a course chat's ids, display data, class score and teacher flag so that screens can pass
 * them to each other as a Parcelable. writeToParcel writes the nine fields in a fixed order, and
 * the Parcel constructor, reached through CREATOR, reads them back in exactly that order. The
 * public fields and the getters and setters all read and write the same state.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A course's class chat: the chat group id, the class and course, and whether the user teaches it.
 * Handed to the course chat screens under the "chatCourseInfo" extra.
 */
public class ChatCourseInfo implements Parcelable {
    public String chatid;
    public String classid;
    public String courseid;
    public String coursename;
    public String teacherfactor;
    public String bbsid;
    public String imageUrl;
    public int classscore;
    public boolean isTeacher;

    public ChatCourseInfo() {
    }

    /**
     * Reads seven strings, then an int, then a byte, in the order they were written. A new field
     * must go at the same position in both methods, or every field after it is read from the wrong
     * place.
     */
    protected ChatCourseInfo(Parcel in) {
        chatid = in.readString();
        classid = in.readString();
        courseid = in.readString();
        coursename = in.readString();
        teacherfactor = in.readString();
        bbsid = in.readString();
        imageUrl = in.readString();
        classscore = in.readInt();
        // The flag is stored as a byte, and any non-zero byte reads as true. So the 1 written for
        // true gives true, and the 0 written for false gives false.
        isTeacher = in.readByte() != 0;
    }

    public String getChatid() {
        return chatid;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
        this.classid = classid;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getTeacherfactor() {
        return teacherfactor;
    }

    public void setTeacherfactor(String teacherfactor) {
        this.teacherfactor = teacherfactor;
    }

    public String getBbsid() {
        return bbsid;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getClassscore() {
        return classscore;
    }

    public void setClassscore(int classscore) {
        this.classscore = classscore;
    }

    public boolean isTeacher() {
        return isTeacher;
    }

    /**
     * The setter is named setIsTeacher and the getter isTeacher. Both use the public isTeacher
     * field, which callers may also read directly.
     */
    public void setIsTeacher(boolean isTeacher) {
        this.isTeacher = isTeacher;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is chatid, classid, courseid, coursename, teacherfactor, bbsid, imageUrl,
        // classscore, then isTeacher.
        dest.writeString(chatid);
        dest.writeString(classid);
        dest.writeString(courseid);
        dest.writeString(coursename);
        dest.writeString(teacherfactor);
        dest.writeString(bbsid);
        dest.writeString(imageUrl);
        dest.writeInt(classscore);
        dest.writeByte((byte) (isTeacher ? 1 : 0));
    }

    public static final Creator<ChatCourseInfo> CREATOR = new Creator<ChatCourseInfo>() {
        @Override
        public ChatCourseInfo createFromParcel(Parcel source) {
            return new ChatCourseInfo(source);
        }

        @Override
        public ChatCourseInfo[] newArray(int size) {
            return new ChatCourseInfo[size];
        }
    };
}
