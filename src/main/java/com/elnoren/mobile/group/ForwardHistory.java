/*
 * Records one recent forward target as an id, a target type, its JSON text and a time, and moves
 * these four through a Parcel in one fixed order. Four transient object fields sit beside them.
 * They are not written to the Parcel, so a copy rebuilt from one has all four null until they are
 * set again. The class itself does not tie targetType to which of them is set.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.resource.Resource;

/**
 * A place something was forwarded to lately: a group (targetType 1), notebook (2), conversation
 * (3) or folder (4), stored as its id and JSON; the object itself is filled in when the list is
 * shown.
 */
public class ForwardHistory implements Parcelable {
    private String id;
    private int targetType;
    private String json;
    private long time;

    public static final Creator<ForwardHistory> CREATOR = new ForwardHistoryCreator();

    public ForwardHistory() {
    }

    /**
     * Reads keep writeToParcel's order of id, targetType, json, time; swapping any two reads would
     * give a field another field's value or type.
     */
    public ForwardHistory(Parcel in) {
        id = in.readString();
        targetType = in.readInt();
        json = in.readString();
        time = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(targetType);
        dest.writeString(json);
        dest.writeLong(time);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    /**
     * Being transient, these fields are skipped by Java serialization and by Gson's defaults as
     * well, which leaves json as the stored form of the target.
     */
    private transient Group group;
    private transient NoteBook noteBook;
    private transient Resource folder;
    private transient ConversationInfo conversationInfo;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
    }

    public Resource getFolder() {
        return folder;
    }

    public void setFolder(Resource folder) {
        this.folder = folder;
    }

    public ConversationInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }
}
