/*
 * A large mutable bean for one item addressed to the current user: int codes, text and author
 * fields, details of what was answered, and nested objects for the reply, topic, note, notice,
 * group, notebook, subject and mentioned users. It has no logic; each field has a plain getter and
 * setter that store and return values as given. The nested Source and Circle classes have getters
 * only.
 */
package com.elnoren.mobile.group;

import com.elnoren.mobile.note.NoteBook;
import java.util.List;

/**
 * A reply or mention addressed to the current user, with what it answers: a topic, note, notice or
 * course (type), in a group or notebook.
 */
public class ReplyMe {
    /**
     * type, replyType and bizType are raw ints; this class gives their values no meaning and
     * checks no range.
     */
    private int type;
    private int replyType;
    private int bizType;
    /**
     * An int flag rather than a boolean; it stays 0 until set.
     */
    private int isRead;
    private String content;
    /**
     * A long that stays 0 when unset; its unit is not fixed here.
     */
    private long create_time;
    private String createrFacility;
    /**
     * Field spellings with underscores are mirrored exactly in the accessors, such as
     * getCreater_id, so a rename must touch both.
     */
    private int creater_id;
    private String creater_name;
    private String logo;
    private String photo;
    /**
     * List fields such as this one are stored and returned by reference, never copied.
     */
    private List<TopicImage> img_data;
    private String replyCon;
    private String replyName;
    private int replyUid;
    private List<Attachment> replyAttachment;
    private Reply4ReplyMe reply;
    private Topic4ReplyMe topic;
    /**
     * note and notice share the Source shape of creator id and name, title and content.
     */
    private Source note;
    private Source notice;
    /**
     * Circle is the nested class below, not a type from another package.
     */
    private Circle circle;
    private NoteBook notebook;
    /**
     * special is typed SubjectReplyMe, separate from the topic, note and notice fields.
     */
    private SubjectReplyMe special;
    /**
     * Stays null until set, so readers cannot count on an empty list.
     */
    private List<User4AtMe> users;

    public ReplyMe() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getCreaterFacility() {
        return createrFacility;
    }

    public void setCreaterFacility(String createrFacility) {
        this.createrFacility = createrFacility;
    }

    public int getCreater_id() {
        return creater_id;
    }

    public void setCreater_id(int creater_id) {
        this.creater_id = creater_id;
    }

    public String getCreater_name() {
        return creater_name;
    }

    public void setCreater_name(String creater_name) {
        this.creater_name = creater_name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public List<TopicImage> getImg_data() {
        return img_data;
    }

    /**
     * Keeps the caller's list, so later changes to it show here.
     */
    public void setImg_data(List<TopicImage> img_data) {
        this.img_data = img_data;
    }

    public String getReplyCon() {
        return replyCon;
    }

    public void setReplyCon(String replyCon) {
        this.replyCon = replyCon;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public int getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(int replyUid) {
        this.replyUid = replyUid;
    }

    public List<Attachment> getReplyAttachment() {
        return replyAttachment;
    }

    public void setReplyAttachment(List<Attachment> replyAttachment) {
        this.replyAttachment = replyAttachment;
    }

    public Reply4ReplyMe getReply() {
        return reply;
    }

    public void setReply(Reply4ReplyMe reply) {
        this.reply = reply;
    }

    public Topic4ReplyMe getTopic() {
        return topic;
    }

    public void setTopic(Topic4ReplyMe topic) {
        this.topic = topic;
    }

    public Source getNote() {
        return note;
    }

    public void setNote(Source note) {
        this.note = note;
    }

    public Source getNotice() {
        return notice;
    }

    public void setNotice(Source notice) {
        this.notice = notice;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public NoteBook getNotebook() {
        return notebook;
    }

    public void setNotebook(NoteBook notebook) {
        this.notebook = notebook;
    }

    public SubjectReplyMe getSpecial() {
        return special;
    }

    public void setSpecial(SubjectReplyMe special) {
        this.special = special;
    }

    public List<User4AtMe> getUsers() {
        return users;
    }

    public void setUsers(List<User4AtMe> users) {
        this.users = users;
    }
    /** The note or notice a reply answers. */
    public static class Source {
        private int creater_id;
        private String creater_name;
        private String title;
        private String content;

        public int getCreater_id() {
            return creater_id;
        }

        public String getCreater_name() {
            return creater_name;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /** The group a reply was written in. */
    public static class Circle {
        /**
         * Getters keep the lower-case c of the field names: getcId and getcName.
         */
        private int cId;
        private String cName;

        public int getcId() {
            return cId;
        }

        public String getcName() {
            return cName;
        }
    }
}
