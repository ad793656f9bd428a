/*
 * Parcelable carrier for the item being forwarded: an int sourceType plus nullable slots for many
 * kinds of content, from topics, groups and notes to cloud files, courses, apps, web pages and raw
 * JSON strings. writeToParcel and the Parcel constructor walk the fields in one fixed order. The
 * two must be kept in step whenever a field is added, removed or moved. The user slot goes through
 * Java serialization, while every other object slot is written as a Parcelable and the JSON slots
 * as plain strings.
 */
package com.elnoren.mobile.forward;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.opencourse.CourseInfoBean;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.elnoren.mobile.user.UserInfo;

public class SourceData implements Parcelable {
    /**
     * Written first and read first. Nothing in this class checks it against the other slots, so it
     * does not enforce which slots are filled.
     */
    private int sourceType; //来源类型
    /**
     * Stored with writeSerializable rather than as a Parcelable, so the stored object must be
     * Serializable and a UserInfo for the cast on read to succeed.
     */
    private UserInfo user;
    private Topic topic;
    private Group group;
    private NoteInfo noteInfo;
    private NoteBook noteBook;
    /**
     * Raw JSON text kept as a string and parcelled with writeString. This class never parses it,
     * and the same holds for courseJson and resWebJson.
     */
    private String subjectJson;
    private String courseJson;
    private NoticeInfo noticeInfo;
    private Attachment chatAttachment; //聊天资源
    private Resource resource;
    private ForwardCloudFile forwardCloudFile; // 云盘文件
    private UserForwordInfo userForwordInfo;
    private CourseInfoBean courseInfoBean;//课程
    private AttChatGroup attChatGroup; //聊天分享群
    private AttStudyRoom attStudyRoom;
    private AppDownLoadObj appDownLoadObj;  //APP
    private AttWebPage attWebPage;
    private String resWebJson; //网页

    /**
     * Leaves every slot null and sourceType 0, for callers to fill through the setters.
     */
    public SourceData() {
    }


    public UserForwordInfo getUserForwordInfo() {
        return userForwordInfo;
    }

    public void setUserForwordInfo(UserForwordInfo userForwordInfo) {
        this.userForwordInfo = userForwordInfo;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    public NoteBook getNoteBook() {
        return noteBook;
    }

    public void setNoteBook(NoteBook noteBook) {
        this.noteBook = noteBook;
    }

    public String getSubjectJson() {
        return subjectJson;
    }

    public void setSubjectJson(String subjectJson) {
        this.subjectJson = subjectJson;
    }

    public String getCourseJson() {
        return courseJson;
    }

    public void setCourseJson(String courseJson) {
        this.courseJson = courseJson;
    }

    public NoticeInfo getNoticeInfo() {
        return noticeInfo;
    }

    public void setNoticeInfo(NoticeInfo noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public Attachment getChatAttachment() {
        return chatAttachment;
    }

    public void setChatAttachment(Attachment chatAttachment) {
        this.chatAttachment = chatAttachment;
    }

    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public ForwardCloudFile getForwardCloudFile() {
        return forwardCloudFile;
    }

    public void setForwardCloudFile(ForwardCloudFile forwardCloudFile) {
        this.forwardCloudFile = forwardCloudFile;
    }

    public CourseInfoBean getCourseInfoBean() {
        return courseInfoBean;
    }

    public void setCourseInfoBean(CourseInfoBean courseInfoBean) {
        this.courseInfoBean = courseInfoBean;
    }

    public AttChatGroup getAttChatGroup() {
        return attChatGroup;
    }

    public void setAttChatGroup(AttChatGroup attChatGroup) {
        this.attChatGroup = attChatGroup;
    }

    public AttStudyRoom getAttStudyRoom() {
        return attStudyRoom;
    }

    public void setAttStudyRoom(AttStudyRoom attStudyRoom) {
        this.attStudyRoom = attStudyRoom;
    }

    public AppDownLoadObj getAppDownLoadObj() {
        return appDownLoadObj;
    }

    public void setAppDownLoadObj(AppDownLoadObj appDownLoadObj) {
        this.appDownLoadObj = appDownLoadObj;
    }

    public AttWebPage getAttWebPage() {
        return attWebPage;
    }

    public void setAttWebPage(AttWebPage attWebPage) {
        this.attWebPage = attWebPage;
    }

    public String getResWebJson() {
        return resWebJson;
    }

    public void setResWebJson(String resWebJson) {
        this.resWebJson = resWebJson;
    }

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: sourceType, then user, then topic through attWebPage,
        // with resWebJson last. The Parcel constructor must read exactly this sequence.
        dest.writeInt(this.sourceType);
        // A null user is written as a null serializable and reads back as null.
        dest.writeSerializable(this.user);
        // writeParcelable records each value's class name, or a null marker, so empty slots come
        // back as null.
        dest.writeParcelable(this.topic, flags);
        dest.writeParcelable(this.group, flags);
        dest.writeParcelable(this.noteInfo, flags);
        dest.writeParcelable(this.noteBook, flags);
        dest.writeString(this.subjectJson);
        dest.writeString(this.courseJson);
        dest.writeParcelable(this.noticeInfo, flags);
        dest.writeParcelable(this.chatAttachment, flags);
        dest.writeParcelable(this.resource, flags);
        dest.writeParcelable(this.forwardCloudFile, flags);
        dest.writeParcelable(this.userForwordInfo, flags);
        dest.writeParcelable(this.courseInfoBean, flags);
        dest.writeParcelable(this.attChatGroup, flags);
        dest.writeParcelable(this.attStudyRoom, flags);
        dest.writeParcelable(this.appDownLoadObj, flags);
        dest.writeParcelable(this.attWebPage, flags);
        dest.writeString(this.resWebJson);
    }

    /**
     * Rebuilds the fields in the order writeToParcel wrote them. Each readParcelable gets the
     * class loader of the expected type so the recorded class can be found.
     */
    protected SourceData(Parcel in) {
        this.sourceType = in.readInt();
        // The cast back to UserInfo holds only when the serialized object was a UserInfo or null.
        this.user = (UserInfo) in.readSerializable();
        this.topic = in.readParcelable(Topic.class.getClassLoader());
        this.group = in.readParcelable(Group.class.getClassLoader());
        this.noteInfo = in.readParcelable(NoteInfo.class.getClassLoader());
        this.noteBook = in.readParcelable(NoteBook.class.getClassLoader());
        this.subjectJson = in.readString();
        this.courseJson = in.readString();
        this.noticeInfo = in.readParcelable(NoticeInfo.class.getClassLoader());
        this.chatAttachment = in.readParcelable(Attachment.class.getClassLoader());
        this.resource = in.readParcelable(Resource.class.getClassLoader());
        this.forwardCloudFile = in.readParcelable(ForwardCloudFile.class.getClassLoader());
        this.userForwordInfo = in.readParcelable(UserForwordInfo.class.getClassLoader());
        this.courseInfoBean = in.readParcelable(CourseInfoBean.class.getClassLoader());
        this.attChatGroup = in.readParcelable(AttChatGroup.class.getClassLoader());
        this.attStudyRoom = in.readParcelable(AttStudyRoom.class.getClassLoader());
        this.appDownLoadObj = in.readParcelable(AppDownLoadObj.class.getClassLoader());
        this.attWebPage = in.readParcelable(AttWebPage.class.getClassLoader());
        // Last field, so anything appended to writeToParcel must be read after this line.
        this.resWebJson = in.readString();
    }


    /**
     * CREATOR is a SourceDataCreator, which Android uses to rebuild SourceData objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<SourceData> CREATOR = new SourceDataCreator();
}
