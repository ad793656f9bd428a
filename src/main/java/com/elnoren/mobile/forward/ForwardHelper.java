/*
 * Builds the Attachment cards the forward flow works with and starts ForwardActivity. The forward
 * overloads put the source data, its type and any pre-picked attachments into the intent. Many
 * public methods are aliases that only delegate to one of these or to a converter. toAttachments
 * switches on the source type to choose the converter, and each converter fills a type-specific
 * Att object and wraps it in an Attachment of the matching type. Everything is static.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentExtractor;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.opencourse.Att_CourseInfo;
import com.elnoren.mobile.opencourse.CourseInfoBean;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Opens the forward screen for an item (SourceData), and turns the items the app forwards or
 * attaches (topics, notes, notebooks, notices, groups, chats, cloud files, resources, lives) into
 * the attachments that topics, notes, notices and chat messages carry.
 */
public class ForwardHelper {

    /**
     * Intent extra keys that forward fills; "attachmentList" is also the key the editor's
     * onActivityResult reads web page attachments from.
     */
    public static final String EXTRA_SOURCE_DATA = "sourceData";
    public static final String EXTRA_SOURCE_TYPE = "sourceType";
    public static final String EXTRA_ATTACHMENTS = "attachmentList";

    /**
     * Private so the class is never instantiated.
     */
    private ForwardHelper() {
    }

    /** Opens the forward screen for the item; its attachments are built from the source data. */
    public static void forward(Context context, SourceData sourceData) {
        forward(context, sourceData.getSourceType(), sourceData, null);
    }

    /**
     * Opens the forward screen with attachments picked out of the item (an attachment of a topic,
     * say); the source data says where they come from.
     */
    public static void forward(Context context, int sourceType, SourceData sourceData, ArrayList<Attachment> attachments) {
        // A null context or null source data opens nothing.
        if (context == null || sourceData == null) {
            return;
        }
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        // Without picked attachments, the extra is left out entirely.
        if (attachments != null) {
            intent.putParcelableArrayListExtra(EXTRA_ATTACHMENTS, attachments);
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * These three, like forwardAttachments, are aliases with no logic of their own.
     */
    public static void forwardSource(Context context, SourceData sourceData) {
        forward(context, sourceData);
    }

    public static void forwardData(Context context, SourceData sourceData) {
        forward(context, sourceData);
    }

    public static void startForward(Context context, SourceData sourceData) {
        forward(context, sourceData);
    }

    public static void forwardAttachments(Context context, int sourceType, SourceData sourceData, ArrayList<Attachment> attachments) {
        forward(context, sourceType, sourceData, attachments);
    }

    /** The attachments that forwarding the item sends: one, or none for an empty item. */
    public static ArrayList<Attachment> toAttachments(Context context, SourceData data) {
        // Always returns a list, never null; data itself must not be null, since its type is read
        // at once.
        ArrayList<Attachment> list = new ArrayList<Attachment>();
        Attachment attachment = null;
        switch (data.getSourceType()) {
            case Attachment.TYPE_TOPIC:
                // Each case checks its payload and leaves attachment null when it is missing, so a
                // TYPE_TOPIC source without a topic, for example, yields an empty list.
                attachment = data.getTopic() == null ? null : fromTopic(data.getTopic());
                break;
            case Attachment.TYPE_NOTE:
                attachment = data.getNoteInfo() == null ? null : createNoteAttachment(context, data.getNoteInfo());
                break;
            case Attachment.TYPE_GROUP:
                attachment = data.getGroup() == null ? null : fromGroup(data.getGroup());
                break;
            case Attachment.TYPE_NOTICE:
                attachment = data.getNoticeInfo() == null ? null : createNoticeAttachment(data.getNoticeInfo());
                break;
            case Attachment.TYPE_CHAT:
                // The chat case takes the finished attachment as it is; null there also gives an
                // empty list.
                attachment = data.getChatAttachment();
                break;
            case Attachment.TYPE_NOTE_FOLDER:
                attachment = data.getNoteBook() == null ? null : createNoteBookAttachment(data.getNoteBook());
                break;
            case Attachment.TYPE_RESOURCE_FOLDER:
                // Resource folders go through fromResource, which leaves AttachmentExtractor to
                // choose the kind of card.
                attachment = data.getResource() == null ? null : fromResource(data.getResource(), data.getUser());
                break;
            case Attachment.TYPE_CLOUD_FILE:
                attachment = data.getForwardCloudFile() == null ? null : fromCloudFile(data.getForwardCloudFile(), data.getUser());
                break;
            case Attachment.TYPE_PERSONAL_INFO:
                if (data.getUserForwordInfo() != null) {
                    attachment = new Attachment();
                    attachment.setAttachmentType(Attachment.TYPE_PERSONAL_INFO);
                    attachment.setAtt_user(data.getUserForwordInfo());
                }
                break;
            case Attachment.TYPE_COURSE_INFO:
                if (data.getCourseInfoBean() != null) {
                    attachment = fromCourseInfo(data.getCourseInfoBean());
                }
                break;
            case Attachment.TYPE_STUDY_ROOM:
                if (data.getAttStudyRoom() != null) {
                    attachment = new Attachment();
                    attachment.setAttachmentType(Attachment.TYPE_STUDY_ROOM);
                    attachment.setAtt_bookroom(data.getAttStudyRoom());
                }
                break;
            case Attachment.TYPE_CHAT_GROUP:
                if (data.getAttChatGroup() != null) {
                    attachment = new Attachment();
                    attachment.setAttachmentType(Attachment.TYPE_CHAT_GROUP);
                    attachment.setAtt_chat_group(data.getAttChatGroup());
                }
                break;
            case Attachment.TYPE_APP_DOWNLOAD:
                if (data.getAppDownLoadObj() != null) {
                    attachment = new Attachment();
                    attachment.setAttachmentType(Attachment.TYPE_APP_DOWNLOAD);
                    attachment.setAtt_appdownload(data.getAppDownLoadObj());
                }
                break;
            case Attachment.TYPE_WEB:
                if (data.getAttWebPage() != null) {
                    attachment = new Attachment();
                    attachment.setAttachmentType(Attachment.TYPE_WEB);
                    attachment.setAtt_web(data.getAttWebPage());
                }
                break;
            // Unknown source types give an empty list.
            default:
                break;
        }
        if (attachment != null) {
            list.add(attachment);
        }
        return list;
    }

    // ---- topics

    public static Attachment fromTopic(Topic topic) {
        AttTopic attTopic = new AttTopic();
        attTopic.setId(topic.getId());
        attTopic.setTitle(topic.getTitle());
        attTopic.setContent(topic.getContent());
        // Only the image URLs are kept; with no image list, the card has no images set.
        if (topic.getContent_imgs() != null) {
            List<String> images = new ArrayList<String>();
            for (TopicImage image : topic.getContent_imgs()) {
                images.add(image.getImgUrl());
            }
            attTopic.setImages(images);
        }
        // When present, the topic's group goes along as a nested group info.
        if (topic.getGroup() != null) {
            attTopic.setAtt_group(toGroupInfo(topic.getGroup()));
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_TOPIC);
        attachment.setAtt_topic(attTopic);
        return attachment;
    }

    public static Attachment createTopicAttachment(Topic topic) {
        return fromTopic(topic);
    }

    // ---- groups and chats

    public static Attachment fromGroup(Group group) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_GROUP);
        attachment.setAtt_group(toGroupInfo(group));
        return attachment;
    }

    private static AttGroupInfo toGroupInfo(Group group) {
        AttGroupInfo info = new AttGroupInfo();
        // The group id fills both groupId and id.
        info.setGroupId(group.getId());
        info.setId(group.getId());
        info.setBbsId(group.getBbsid());
        info.setName(group.getName());
        info.setLogo(group.getLogo());
        return info;
    }

    /** A chat as a chat-group card: its id, title and avatars. */
    public static Attachment fromConversation(ConversationInfo info) {
        AttChatGroup chatGroup = new AttChatGroup();
        chatGroup.setGroupId(info.getId());
        chatGroup.setGroupName(info.getTitle());
        // A multi-avatar list is copied; otherwise a single non-empty pic becomes a one-item list;
        // with neither, no avatars are set.
        if (info.getListPic() != null) {
            chatGroup.setListPic(new ArrayList<String>(info.getListPic()));
        } else if (!StringUtils.isEmpty(info.getPic())) {
            ArrayList<String> pics = new ArrayList<String>();
            pics.add(info.getPic());
            chatGroup.setListPic(pics);
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_CHAT_GROUP);
        attachment.setAtt_chat_group(chatGroup);
        return attachment;
    }

    // ---- notes, notebooks, notices

    /** A note written by the given user. */
    public static Attachment fromNote(Context context, Note note, UserInfo user) {
        AttNote attNote = toAttNote(note);
        // Creator fields come from the given user, not the note; with a null user they stay unset.
        if (user != null) {
            attNote.setCreatorId(user.getId());
            attNote.setCreatorName(user.getRealName());
        }
        return noteAttachment(attNote);
    }

    public static Attachment noteToAttachment(Context context, Note note, UserInfo user) {
        return fromNote(context, note, user);
    }

    /** A note as shown to others: its own creator and notebook name go along. */
    public static Attachment createNoteAttachment(Context context, NoteInfo noteInfo) {
        // NoteInfo passes through toAttNote as a Note, and then getNoteTitle, which takes a
        // context, replaces its title.
        AttNote attNote = toAttNote(noteInfo);
        attNote.setTitle(noteInfo.getNoteTitle(context));
        attNote.setCreatorId(noteInfo.getCreaterId());
        attNote.setCreatorName(noteInfo.getCreaterName());
        attNote.setNoteBookName(noteInfo.getNotebookName());
        return noteAttachment(attNote);
    }

    public static Attachment buildNoteAttachment(Context context, NoteInfo noteInfo) {
        return createNoteAttachment(context, noteInfo);
    }

    public static Attachment createAttachment(Context context, NoteInfo noteInfo) {
        return createNoteAttachment(context, noteInfo);
    }

    private static AttNote toAttNote(Note note) {
        AttNote attNote = new AttNote();
        attNote.setCid(note.getCid());
        attNote.setTitle(note.getTitle());
        String content = note.getContent();
        // HTML content becomes trimmed plain text, so "<p> Hi </p>" becomes "Hi"; null content
        // becomes an empty string.
        attNote.setContentTxt(content == null ? "" : Html.fromHtml(content).toString().trim());
        attNote.setNoteBookCid(note.getNotebookCid());
        // An empty image list is treated the same as none.
        if (note.getImgs() != null && !note.getImgs().isEmpty()) {
            List<String> images = new ArrayList<String>();
            for (NoteImage image : note.getImgs()) {
                images.add(image.getImgUrl());
            }
            attNote.setImages(images);
        }
        return attNote;
    }

    private static Attachment noteAttachment(AttNote attNote) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_NOTE);
        attachment.setAtt_note(attNote);
        return attachment;
    }

    public static Attachment fromNoteBook(NoteBook noteBook) {
        // Takes the first card of the list AttachmentExtractor builds for the notebook.
        return AttachmentExtractor.fromNoteBook(null, noteBook).get(0);
    }

    public static Attachment createNoteBookAttachment(NoteBook noteBook) {
        return fromNoteBook(noteBook);
    }

    public static Attachment createAttachment(NoteBook noteBook) {
        return fromNoteBook(noteBook);
    }

    public static Attachment createNoticeAttachment(NoticeInfo notice) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_NOTICE);
        attachment.setAtt_notice(notice);
        return attachment;
    }

    public static Attachment createAttachment(NoticeInfo notice) {
        return createNoticeAttachment(notice);
    }

    // ---- cloud files and resources

    /**
     * A cloud file as an attachment; a file without an author becomes the given user's.
     */
    public static Attachment fromCloudFile(ForwardCloudFile file, UserInfo user) {
        CloudDiskFile cloudFile = file.getCloudFile();
        AttCloudDiskFile attFile;
        if (cloudFile != null) {
            // A Gson round trip maps the CloudDiskFile onto AttCloudDiskFile by matching JSON
            // field names; fields with no match are dropped.
            attFile = JsonHelper.getGson().fromJson(JsonHelper.getGson().toJson(cloudFile), AttCloudDiskFile.class);
        } else {
            attFile = new AttCloudDiskFile();
        }
        // Only gaps are filled: a file with an empty id and author takes the wrapper's id and the
        // user's id, real name and puid, while an existing author is kept.
        if (StringUtils.isEmpty(attFile.getId())) {
            attFile.setId(file.getId());
        }
        if (user != null && StringUtils.isEmpty(attFile.getAuthorUID())) {
            attFile.setAuthorUID(user.getId());
            attFile.setAuthor(user.getRealName());
            attFile.setPuid(user.getPuid());
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_CLOUD_FILE);
        attachment.setAtt_clouddisk(attFile);
        return attachment;
    }

    public static Attachment toAttachment(ForwardCloudFile file, UserInfo user) {
        return fromCloudFile(file, user);
    }

    public static Attachment createCloudFileAttachment(ForwardCloudFile file, UserInfo user) {
        return fromCloudFile(file, user);
    }

    /** A resource as the attachment of its kind (notebook, group or resource). */
    public static Attachment fromResource(Resource resource, UserInfo user) {
        // Takes the first card of the list the extractor builds for the resource.
        return AttachmentExtractor.fromResource(null, resource).get(0);
    }

    private static Attachment fromCourseInfo(CourseInfoBean course) {
        Att_CourseInfo info = new Att_CourseInfo();
        info.setId(course.getId());
        info.setTitle(course.getTitle());
        info.setCover(course.getCover());
        info.setUrl(course.getUrl());
        info.setTeacher(course.getTeacher());
        info.setDescription(course.getDescription());
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_COURSE_INFO);
        attachment.setAtt_lesson(info);
        return attachment;
    }

    // ---- lives

    /**
     * A live as the course card that opens it (type 4): the anchor as title, the live's JSON as
     * its description, the given picture as logo.
     */
    public static Attachment buildAttachment(LiveParams liveParams, String avatar) {
        AttChatCourse course = new AttChatCourse();
        course.setType(4);
        // A null user name counts as empty, so the title is then just the suffix and the subtitle
        // just the label.
        String anchor = liveParams.getUserName() == null ? "" : liveParams.getUserName();
        course.setTitle(anchor + "的直播");
        course.setSubTitle("主播:" + anchor);
        // An empty avatar falls back to the live's icon URL.
        course.setLogo(StringUtils.isEmpty(avatar) ? liveParams.getIconUrl() : avatar);
        course.setLiveParams(liveParams);
        // The live params also go in as a map: Gson serializes them and reads them back as a
        // HashMap keyed by JSON field names, with numbers coming back as doubles.
        String json = JsonHelper.getGson().toJson(liveParams);
        course.setDescription(JsonHelper.getGson().fromJson(json, HashMap.class));
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_CHAT_COURSE);
        attachment.setAtt_chat_course(course);
        return attachment;
    }
}
