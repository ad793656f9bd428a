/*
 * A note keeps its attachments in two forms: attachments is the JSON text and attachment the
 * parsed list, which getAttachment0(true) fills lazily from the text. equals compares what a save
 * writes and uses attachmentText, so a parsed list can be compared with JSON text. hashCode uses
 * only cid, which stays consistent because equal notes share a cid. clone gives the copy its own
 * attachment list but shares imgs and the Attachment objects. Ordering is delegated to
 * NoteSortComparator.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.group.Attachment;
import com.fanzhou.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A note of the user's own: stored in note2 (NoteDao) and synced with the server. The JSON of the
 * server uses the field names below; "attachments" is the attachment list as JSON text, and
 * "attachment" the parsed list. The content holds the text with image placeholders (see
 * ContentItems), the images of the note come as "imgs".
 */
public class Note implements Parcelable, Comparable<Note>, Cloneable {
    private String cid;
    private String notebookCid;
    private String title;
    private String content;
    private long createTime;
    private long updateTime;
    /**
     * Carried through the Parcel but not compared by equals.
     */
    private int version;
    /** 0 synced, 1 edited, 2 deleted, 3 new, 4 changed elsewhere, 5 draft kept off the server */
    private int editStatus;
    private int top;
    private int type;
    /**
     * A double sort key, compared exactly by equals.
     */
    private double sort;
    /**
     * The JSON text form; it may hold the literal "null", which the attachment helpers treat as
     * absent.
     */
    private String attachments;
    /**
     * The parsed form; null until it is set or filled by getAttachment0(true).
     */
    private ArrayList<Attachment> attachment;
    private List<NoteImage> imgs;

    public Note() {
    }

    /**
     * Reads must stay in writeToParcel's order; the two typed lists rely on the CREATORs of
     * Attachment and NoteImage.
     */
    protected Note(Parcel in) {
        cid = in.readString();
        notebookCid = in.readString();
        title = in.readString();
        content = in.readString();
        createTime = in.readLong();
        updateTime = in.readLong();
        version = in.readInt();
        editStatus = in.readInt();
        top = in.readInt();
        type = in.readInt();
        sort = in.readDouble();
        attachments = in.readString();
        // A null list written by writeTypedList reads back as null.
        attachment = in.createTypedArrayList(Attachment.CREATOR);
        imgs = in.createTypedArrayList(NoteImage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(notebookCid);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeInt(version);
        dest.writeInt(editStatus);
        dest.writeInt(top);
        dest.writeInt(type);
        dest.writeDouble(sort);
        dest.writeString(attachments);
        dest.writeTypedList(attachment);
        dest.writeTypedList(imgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Note> CREATOR = new NoteCreator();

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getNotebookCid() {
        return notebookCid;
    }

    public void setNotebookCid(String notebookCid) {
        this.notebookCid = notebookCid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getSort() {
        return sort;
    }

    public void setSort(double sort) {
        this.sort = sort;
    }

    /** The attachment list as JSON text, as stored and uploaded. */
    public String getAttachments() {
        return attachments;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public ArrayList<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(ArrayList<Attachment> attachment) {
        this.attachment = attachment;
    }

    /** The first attachment of the parsed list, or null. */
    public Attachment getAttachment0() {
        return attachment == null || attachment.isEmpty() ? null : attachment.get(0);
    }

    /** As getAttachment0(); with parse set, the JSON text is parsed first when no list is held. */
    public Attachment getAttachment0(boolean parse) {
        // Parses only when asked, when no list is held yet, and when the text is neither empty nor
        // the literal null. The parsed list is kept, so later calls reuse it.
        if (parse && attachment == null && !TextUtils.isEmpty(attachments) && !"null".equals(attachments)) {
            attachment = Attachment.getAttachmentsFromJson(attachments);
        }
        return getAttachment0();
    }

    public List<NoteImage> getImgs() {
        return imgs;
    }

    public void setImgs(List<NoteImage> imgs) {
        this.imgs = imgs;
    }

    /** The images that the content refers to, with what the local image table knows of each. */
    public List<NoteImage> getAllImgsFromContent(Context context) {
        ContentItems items = new ContentItems(context);
        // A null context skips the local image lookup, leaving images that hold only their code.
        items.setContentText(content);
        return items.getNoteImages();
    }

    /** The title to show: the title, else the start of the text, else a word for an image note. */
    public String getNoteTitle(Context context) {
        // A title made only of blanks counts as no title.
        if (!TextUtils.isEmpty(title) && title.trim().length() > 0) {
            return title.trim();
        }
        ContentItems items = new ContentItems(context);
        items.setContentText(content);
        String text = items.getTxtContentText().trim();
        if (text.length() > 0) {
            int end = text.indexOf('\n');
            // Takes the first line of the text, e.g. "buy milk\nand eggs" gives "buy milk".
            // Trimmed text cannot start with a newline, so end is never 0.
            return end > 0 ? text.substring(0, end) : text;
        }
        if (!items.getNoteImages().isEmpty()) {
            // An image-only note gets one fixed word, and a note with neither text nor images gets
            // another.
            return "图片";
        }
        return "无标题";
    }

    /**
     * The attachments as JSON for comparison: the serialised list when one is held, else the
     * stored text. Empty text and the literal null both become null, so they compare equal.
     */
    private String attachmentText() {
        if (attachment != null) {
            return JsonHelper.getInstance().toJson(attachment);
        }
        return TextUtils.isEmpty(attachments) || "null".equals(attachments) ? null : attachments;
    }

    /** A copy whose attachment list is its own, so that edits of the copy leave this note as it is. */
    @Override
    public Note clone() {
        try {
            Note copy = (Note) super.clone();
            if (attachment != null) {
                // The copy gets its own ArrayList, but the Attachment objects and the imgs list
                // are still shared with this note.
                copy.attachment = new ArrayList<Attachment>(attachment);
            }
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since Note implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** Equal when everything that a save writes is equal; NoteDao.updateNote skips equal notes. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Note)) {
            return false;
        }
        Note other = (Note) o;
        // Times, version, the raw attachments text and imgs are not compared. A note holding a
        // list equals one holding only text whenever both yield the same JSON.
        return TextUtils.equals(cid, other.cid)
                && TextUtils.equals(notebookCid, other.notebookCid)
                && TextUtils.equals(title, other.title)
                && TextUtils.equals(content, other.content)
                && editStatus == other.editStatus
                && top == other.top
                && type == other.type
                && sort == other.sort
                && TextUtils.equals(attachmentText(), other.attachmentText());
    }

    @Override
    public int hashCode() {
        // Hashes only cid, which keeps equal notes in the same bucket because equals requires
        // equal cids; notes without a cid all hash to 0.
        return cid == null ? 0 : cid.hashCode();
    }

    /** Pinned notes first, then the newest update first. */
    @Override
    public int compareTo(Note another) {
        // A new comparator is made on each call; its rules live in NoteSortComparator.
        return new NoteSortComparator().compare(this, another);
    }
}
