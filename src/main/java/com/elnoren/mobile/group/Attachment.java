/*
 * Models one shared attachment as an integer type code plus one nullable payload object per
 * supported kind, and converts it to and from JSON and Android Parcels. JSON enters through the
 * static getAttachmentsFromJson or getAttachmentFromJson methods, which read attachmentType and
 * hand each present att_* sub-object to the shared Gson; payloads absent from the JSON stay null.
 * After that, attachmentType alone decides which payload getId, getTypeLabel and compareTo
 * consult, so the type code and the filled payload have to agree for those methods to produce a
 * key, label or match. getTypeStr gives a label straight from raw JSON without building an
 * instance, and writeToParcel and the Parcel constructor move every field in one fixed order.
 */
package com.elnoren.mobile.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.bean.AttVoice;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.opencourse.Att_CourseInfo;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parser never clears payload fields, so an instance may carry several filled payloads at
 * once; only the one selected by attachmentType is used by the type-driven methods below.
 */
public class Attachment implements Parcelable {
	/**
	 * 
	 * attachmentType 类型 5：Rss(频道) 
	 * 
	 * 附件
	 */

	public static final int TYPE_TOPIC = 1;
	/**
	 * The type codes must equal the integers found in the JSON attachmentType field, so changing a
	 * value breaks parsing of received or stored data. Codes are unique but not contiguous: no
	 * constant here has 12, 13 or 14, and the declarations are not in numeric order (15, 21, 23
	 * and 27 come last).
	 */
	public static final int TYPE_NOTE = 2;
	public static final int TYPE_SUBJECT = 3;
	public static final int TYPE_NEWSPAPER = 4;
	public static final int TYPE_RSS = 5;
	public static final int TYPE_PERIODICAL = 6;
	public static final int TYPE_GROUP = 7;
	public static final int TYPE_NOTICE = 8;
	public static final int TYPE_CHAT = 9;
	public static final int TYPE_NOTE_FOLDER = 10;
	public static final int TYPE_RESOURCE_FOLDER = 11;
    public static final int TYPE_REGION = 16; // 地区课程
	public static final int TYPE_COURSE = 17; // 课程
	public static final int TYPE_CLOUD_FILE = 18; // 云盘
	public static final int TYPE_RED_PACKET = 19; // 红包
	public static final int TYPE_PERSONAL_INFO = 20;// 个人名片
	public static final int TYPE_STUDY_ROOM = 22;// 书房
	public static final int TYPE_APP_DOWNLOAD=24;
	public static final int TYPE_WEB = 25;// 网页
	public static final int TYPE_VOICE = 26;// 录音
	public static final int TYPE_VIDEO = 28;// 视频
	public static final int TYPE_COURSE_INFO = 21; // 课程详情
	public static final int TYPE_CHAT_GROUP = 23; // 群聊
	public static final int TYPE_CHAT_COURSE = 15; // 课程
	public static final int TYPE_REMIND = 27; // 提醒

	/**
	 * Stays 0, which matches no TYPE_ constant, when the JSON lacks a numeric attachmentType; then
	 * getId returns an empty string, getTypeLabel returns the generic attachment label and
	 * compareTo returns false.
	 */
	private int attachmentType; // 附件类型
	/**
	 * Each att_ field below holds the payload for one or more type codes; att_subject alone serves
	 * TYPE_SUBJECT, TYPE_NEWSPAPER and TYPE_PERIODICAL in getId and compareTo.
	 */
	private AttSubject att_subject; // 专题
	private AttTopic att_topic; // 话题
	private AttNote att_note; // 笔记
	private AttChatCourse att_chat_course;// 聊天课程
	private NoticeInfo att_notice; // 通知
	private NoteBook att_notebook; // 笔记夹
	private AttResource att_resource; // 资源文件夹
	private Region att_region; // 地区
	private AttCourse att_course; // 课程
	private AttCloudDiskFile att_clouddisk; // 云盘
	private AttGroupInfo att_group;
	private AttRedPacket att_red_packet;
	private AttStudyRoom att_bookroom;
	private UserForwordInfo att_user; // 个人名片
	private Att_CourseInfo att_lesson; // 课程详情
	private AttChatGroup att_chat_group; // 群聊
	private AppDownLoadObj att_appdownload;
	private AttWebPage att_web;
	private AttVoice att_voice;
	private AttRemind att_remind;
	private AttVideo att_video;

	
    /**
     * Parses a JSON array of attachment objects and always returns a list, never null, in array
     * order. A JSONException, from text that is not an array or from an element that is not an
     * object, ends the loop: elements before the failure stay in the list and later ones are
     * dropped, and for text that is not an array the list is empty.
     */
    public static ArrayList<Attachment> getAttachmentsFromJson(String json) {
        long startTime = System.currentTimeMillis();
    	ArrayList<Attachment> atts = new ArrayList<Attachment>();
    	try {
    		JSONArray array = new JSONArray(json);
    		for (int i=0; i<array.length(); i++) {
    			// Elements whose nested payloads fail to map are still added here, carrying
    			// whatever fields were parsed before the failure.
    			Attachment attachment = Attachment.getAttachmentFromJson(array.getJSONObject(i));
    			if (attachment != null) {
    				atts.add(attachment);
    			}
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
        // Elapsed wall-clock milliseconds for the whole array, logged at debug level under the
        // Attachment tag.
        Log.d("Attachment", "解析全部附件时间：" + (System.currentTimeMillis() - startTime));
    	return atts;
    }
    
    /**
     * Returns null only when the text cannot be parsed as a JSON object; otherwise the result of
     * the JSONObject overload is returned unchanged.
     */
    public static Attachment getAttachmentFromJson(String json) {
    	Attachment att = null;
    	try {
    		JSONObject obj = new JSONObject(json);
    		att = Attachment.getAttachmentFromJson(obj);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return att;
    }
    
    /**
     * Builds one Attachment from a JSON object: attachmentType via optInt, which yields 0 when the
     * key is missing or not numeric, then each att_* key holding a JSON object is re-serialised to
     * a string and mapped by Gson onto its payload class. A key that is missing or holds a
     * non-object value leaves that field null. Every exception is caught after the instance
     * exists, so the result is never null but may be partial, including when obj itself is null.
     */
    public static Attachment getAttachmentFromJson(JSONObject obj) {
        long startTime = System.currentTimeMillis();
    	Attachment att = null;
    	try {
    		att = new Attachment();
    		att.setAttachmentType(obj.optInt("attachmentType"));
    		// Payloads are read in this fixed sequence and one failure skips all that follow, so a
    		// payload earlier in the sequence survives a malformed later one but not the reverse.
    		Gson gson = JsonHelper.getGson();
    		JSONObject subObj = obj.optJSONObject("att_subject");
    		// Parsing ignores attachmentType: every present payload is filled, even one whose kind
    		// differs from the type code.
    		if (subObj != null) {
    			AttSubject att_subject = gson.fromJson(subObj.toString(), AttSubject.class);
    			att.setAtt_subject(att_subject);
    		}
    		JSONObject topObj = obj.optJSONObject("att_topic");
    		if (topObj != null) {
    			AttTopic att_topic = gson.fromJson(topObj.toString(), AttTopic.class);
    			att.setAtt_topic(att_topic);
    		}
    		JSONObject noteObj = obj.optJSONObject("att_note");
    		if (noteObj != null) {
    			AttNote att_note = gson.fromJson(noteObj.toString(), AttNote.class);
    			att.setAtt_note(att_note);
    		}
    		
    		JSONObject chatCourseObj = obj.optJSONObject("att_chat_course");
    		if (chatCourseObj != null) {
    			AttChatCourse att_chat_course = gson.fromJson(chatCourseObj.toString(), AttChatCourse.class);
    			att.setAtt_chat_course(att_chat_course);
    		}
    		
    		JSONObject noticeObj = obj.optJSONObject("att_notice");
    		if (noticeObj != null) {
    			NoticeInfo att_notice = gson.fromJson(noticeObj.toString(), NoticeInfo.class);
    			att.setAtt_notice(att_notice);
    		}
    		JSONObject notebookObj = obj.optJSONObject("att_notebook");
    		if (notebookObj != null) {
    			NoteBook att_notebook = gson.fromJson(notebookObj.toString(), NoteBook.class);
    			att.setAtt_notebook(att_notebook);
    		}
    		JSONObject resourceObj = obj.optJSONObject("att_resource");
    		if (resourceObj != null) {
    			AttResource att_resource = gson.fromJson(resourceObj.toString(), AttResource.class);
    			att.setAtt_resource(att_resource);
    		}
    		JSONObject regionObj = obj.optJSONObject("att_region");
    		if (regionObj != null) {
    			Region att_region = gson.fromJson(regionObj.toString(), Region.class);
    			att.setAtt_region(att_region);
    		}
    		JSONObject courseObj = obj.optJSONObject("att_course");
    		if (courseObj != null) {
    			AttCourse att_course = gson.fromJson(courseObj.toString(), AttCourse.class);
    			att.setAtt_course(att_course);
    		}
    		
    		JSONObject clouddiskObj = obj.optJSONObject("att_clouddisk");
    		if (clouddiskObj != null) {
    			AttCloudDiskFile att_clouddisk = gson.fromJson(clouddiskObj.toString(), AttCloudDiskFile.class);
    			att.setAtt_clouddisk(att_clouddisk);
    		}
    		
    		JSONObject groupObj = obj.optJSONObject("att_group");
    		if (groupObj != null) {
    			AttGroupInfo att_group = gson.fromJson(groupObj.toString(), AttGroupInfo.class);
    			att.setAtt_group(att_group);
    		}
    		
    		JSONObject red_packetObj = obj.optJSONObject("att_red_packet");
    		if (red_packetObj != null) {
    			AttRedPacket att_red_packet = gson.fromJson(red_packetObj.toString(), AttRedPacket.class);
    			att.setAtt_red_packet(att_red_packet);
    		}
    		JSONObject userObj = obj.optJSONObject("att_user");
    		if (userObj != null) {
    			UserForwordInfo att_user = gson.fromJson(userObj.toString(),
    					UserForwordInfo.class);
    			att.setAtt_user(att_user);
    		}

    		JSONObject lessonObj = obj.optJSONObject("att_lesson");
    		if (lessonObj != null) {
    			Att_CourseInfo att_lesson = gson.fromJson(lessonObj.toString(),
    					Att_CourseInfo.class);
    			att.setAtt_lesson(att_lesson);
    		}
    		
    		
    		JSONObject chatgroupObj =  obj.optJSONObject("att_chat_group");
    		if (chatgroupObj != null) {
    			AttChatGroup att_chat_group = gson.fromJson(chatgroupObj.toString(), AttChatGroup.class);
    			att.setAtt_chat_group(att_chat_group);
    		}
    		JSONObject studyRoomObj = obj.optJSONObject("att_bookroom");
    		if (studyRoomObj != null) {
    			AttStudyRoom att_bookroom = gson.fromJson(studyRoomObj.toString(), AttStudyRoom.class);
    			att.setAtt_bookroom(att_bookroom);
    		}
    		
    		JSONObject appdownloadObj = obj.optJSONObject("att_appdownload");
    		if (appdownloadObj != null) {
    			AppDownLoadObj att_appdownload = gson.fromJson(appdownloadObj.toString(), AppDownLoadObj.class);
    			att.setAtt_appdownload(att_appdownload);
    		}
    		
    		JSONObject webObj = obj.optJSONObject("att_web");
    		if (webObj != null) {
    			AttWebPage att_web = gson.fromJson(webObj.toString(), AttWebPage.class);
    			att.setAtt_web(att_web);
    		}
    		JSONObject voiceObj=obj.optJSONObject("att_voice");
    		if (voiceObj!=null) {
    			AttVoice att_voice = gson.fromJson(voiceObj.toString(), AttVoice.class);
    			att.setAtt_voice(att_voice);
			}
    		JSONObject remindObj = obj.optJSONObject("att_remind");
    		if (remindObj != null) {
    			AttRemind att_remind = gson.fromJson(remindObj.toString(), AttRemind.class);
    			att.setAtt_remind(att_remind);
    		}
    		
    		JSONObject videoObj = obj.optJSONObject("att_video");
    		if (videoObj != null) {
    			AttVideo att_video = gson.fromJson(videoObj.toString(), AttVideo.class);
    			att.setAtt_video(att_video);
    		}
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	// Per-object parse time in milliseconds; when called from getAttachmentsFromJson this logs
    	// once per element in addition to the array total.
    	Log.d("Attachment", "解析时间：" + (System.currentTimeMillis() - startTime));
    	return att;
    }
	/**
	 * The accessors below are plain field access with no checks; setting a payload does not change
	 * attachmentType, so code building an instance by hand must set both for getId, getTypeLabel
	 * and compareTo to see the payload.
	 */
	public int getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}

	public AttSubject getAtt_subject() {
		return att_subject;
	}

	public void setAtt_subject(AttSubject att_subject) {
		this.att_subject = att_subject;
	}

	public AttTopic getAtt_topic() {
		return att_topic;
	}

	public void setAtt_topic(AttTopic att_topic) {
		this.att_topic = att_topic;
	}

	public AttNote getAtt_note() {
		return att_note;
	}

	public void setAtt_note(AttNote att_note) {
		this.att_note = att_note;
	}

	public AttChatCourse getAtt_chat_course() {
		return att_chat_course;
	}

	public void setAtt_chat_course(AttChatCourse att_chat_course) {
		this.att_chat_course = att_chat_course;
	}
	
	public AttChatGroup getAtt_chat_group() {
		return att_chat_group;
	}
	public void setAtt_chat_group(AttChatGroup att_chat_group) {
		this.att_chat_group = att_chat_group;
	}
	public NoteBook getAtt_notebook() {
		return att_notebook;
	}
	public void setAtt_notebook(NoteBook att_notebook) {
		this.att_notebook = att_notebook;
	}
	
	public NoticeInfo getAtt_notice() {
		return att_notice;
	}

	public void setAtt_notice(NoticeInfo att_notice) {
		this.att_notice = att_notice;
	}

	public AttResource getAtt_resource() {
		return att_resource;
	}

	public void setAtt_resource(AttResource att_resource) {
		this.att_resource = att_resource;
	}

	public Region getAtt_region() {
		return att_region;
	}

	public void setAtt_region(Region att_region) {
		this.att_region = att_region;
	}

	public AttCourse getAtt_course() {
		return att_course;
	}

	public void setAtt_course(AttCourse att_course) {
		this.att_course = att_course;
	}

	public AttCloudDiskFile getAtt_clouddisk() {
		return att_clouddisk;
	}

	public void setAtt_clouddisk(AttCloudDiskFile att_clouddisk) {
		this.att_clouddisk = att_clouddisk;
	}

	public AttGroupInfo getAtt_group() {
		return att_group;
	}

	public void setAtt_group(AttGroupInfo att_group) {
		this.att_group = att_group;
	}

	public AttRedPacket getAtt_red_packet() {
		return att_red_packet;
	}

	public void setAtt_red_packet(AttRedPacket att_red_packet) {
		this.att_red_packet = att_red_packet;
	}

	public UserForwordInfo getAtt_user() {
		return att_user;
	}

	public void setAtt_user(UserForwordInfo att_user) {
		this.att_user = att_user;
	}

	public Att_CourseInfo getAtt_lesson() {
		return att_lesson;
	}

	public void setAtt_lesson(Att_CourseInfo att_lesson) {
		this.att_lesson = att_lesson;
	}

	public AttStudyRoom getAtt_bookroom() {
		return att_bookroom;
	}

	public void setAtt_bookroom(AttStudyRoom att_bookroom) {
		this.att_bookroom = att_bookroom;
	}
	
	public AppDownLoadObj getAtt_appdownload() {
		return att_appdownload;
	}

	public AttVoice getAtt_voice() {
		return att_voice;
	}

	public void setAtt_voice(AttVoice att_voice) {
		this.att_voice = att_voice;
	}

	public AttRemind getAtt_remind() {
		return att_remind;
	}

	public void setAtt_remind(AttRemind att_remind) {
		this.att_remind = att_remind;
	}

	public AttVideo getAtt_video() {
		return att_video;
	}

	public void setAtt_video(AttVideo att_video) {
		this.att_video = att_video;
	}

	public void setAtt_appdownload(AppDownLoadObj att_appdownload) {
		this.att_appdownload = att_appdownload;
	}

	public AttWebPage getAtt_web() {
		return att_web;
	}

	public void setAtt_web(AttWebPage att_web) {
		this.att_web = att_web;
	}

	/**
	 * Returns the key only when the caller's expected type equals attachmentType; for example
	 * getId(TYPE_NOTE) on a topic attachment gives an empty string without reading any payload. An
	 * empty result therefore means a type mismatch, a missing payload, or a type with no key.
	 */
	public String getId(int type) {
		if (type != attachmentType) return "";
		return getId();
	}
	
	/**
	 * Maps attachmentType to the field that identifies that kind of item and returns it as text,
	 * or an empty string when the matching payload is null or the type has no branch here, such as
	 * TYPE_RSS, TYPE_REGION, TYPE_COURSE, TYPE_STUDY_ROOM, TYPE_WEB, TYPE_APP_DOWNLOAD or
	 * TYPE_RESOURCE_FOLDER. Values concatenated with an empty string become their string form, so
	 * a topic id of 42 gives "42".
	 */
	public String getId() {
		String result = "";
		if (attachmentType == TYPE_TOPIC) {
			result = att_topic != null ? att_topic.getId() + "" : "";
		} else if (attachmentType == TYPE_NOTE) {
			result = att_note != null ? att_note.getCid() : "";
		} else if (attachmentType == TYPE_NOTE_FOLDER) {
			result = att_notebook != null ? att_notebook.getCid() : "";
		} else if (attachmentType == TYPE_NOTICE) {
			result = att_notice != null ? att_notice.getId() + "" : "";
		}else if (attachmentType == TYPE_CHAT_COURSE) {
			result = att_chat_course != null ? att_chat_course.getId() + "" : "";
		} else if (attachmentType == TYPE_CLOUD_FILE) {
			// Cloud files are keyed by their name rather than an id; compareCloudFile uses the
			// same name.
			result = att_clouddisk != null ? att_clouddisk.getName() + "" : "";
		} else if (attachmentType == TYPE_GROUP) {
			result = att_group != null ? att_group.getGroupId() : "";
		} else if (attachmentType == TYPE_SUBJECT ||
				   attachmentType == TYPE_NEWSPAPER ||
				   attachmentType == TYPE_PERIODICAL) {
			// Subjects, newspapers and periodicals share att_subject and are all keyed by its
			// unified category id.
			result = att_subject != null ? att_subject.getUnifiedCateID() : "";
		} else if (attachmentType == TYPE_PERSONAL_INFO) {
			result = att_user != null ? att_user.getUid() : "";
		} else if (attachmentType == TYPE_COURSE_INFO) {
			result = att_lesson != null ? att_lesson.getId() + "" : "";
		} else if (attachmentType == TYPE_RED_PACKET) {
			result = att_red_packet != null ? att_red_packet.getId() : "";
		} else if (attachmentType == TYPE_CHAT_GROUP) {
			result = att_chat_group != null ? att_chat_group.getGroupId() : "";
		} else if (attachmentType == TYPE_VOICE) {
			// Voice and video use their URL as the key here, while compareVoice matches voices by
			// creation time instead.
			result=att_voice != null ?  att_voice.getUrl() : "";
		} else if (attachmentType == TYPE_REMIND) {
			// The reminder id is turned into text by concatenation with an empty string.
			result=att_remind != null ?  att_remind.getRemindId() + "" : "";
		}else if (attachmentType == TYPE_VIDEO) {
			result=att_video != null ?  att_video.getUrl() : "";
		}
		return result;
	}

    /**
     * Gives the display label for this instance from attachmentType, keeping the generic
     * attachment label for any code without a case, such as TYPE_REGION, TYPE_WEB,
     * TYPE_APP_DOWNLOAD or 0. It reads the parsed payload objects rather than raw JSON, and some
     * results differ from getTypeStr, e.g. TYPE_PERIODICAL, TYPE_RED_PACKET and a chat course
     * without a title.
     */
    public String getTypeLabel() {
        String label = "附件";
        switch (attachmentType) {
            case Attachment.TYPE_TOPIC:
                label = "话题";
                break;
            case Attachment.TYPE_NOTE:
                label = "笔记";
                break;
            case Attachment.TYPE_SUBJECT:
                label = "专题";
                break;
            case Attachment.TYPE_NEWSPAPER:
                label = "报纸";
                break;
            case Attachment.TYPE_RSS:
                label = "网络阅读";
                break;
            case Attachment.TYPE_PERIODICAL:
                label = "期刊";
                break;
            case Attachment.TYPE_GROUP:
                label = "小组";
                break;
            case Attachment.TYPE_NOTICE:
                label = "通知";
                // The notice tag can relabel it: "topicDiscuss" gives the topic label and
                // "homework" the homework label; any other tag, or a null notice, keeps the notice
                // label.
                if (att_notice != null) {
                    if ("topicDiscuss".equals(att_notice.getTag())) {
                        label = "话题";
                    } else if ("homework".equals(att_notice.getTag())) {
                        label = "作业";
                    }
                }
                break;
            case Attachment.TYPE_CHAT_COURSE:
                label = "附件";
                // A chat course with a non-blank title returns that title directly instead of a
                // type label; a null course or blank title leaves the generic attachment label.
                if (att_chat_course != null) {
                    String title = att_chat_course.getTitle();
                    if (!StringUtils.isBlank(title)) {
                        return title;
                    }
                }
                break;
            case Attachment.TYPE_NOTE_FOLDER:
                label = "笔记文件夹";
                break;
            case Attachment.TYPE_CLOUD_FILE:
                label = "云盘";
                break;
            case Attachment.TYPE_STUDY_ROOM:
                label = "书房";
                break;
            case Attachment.TYPE_VOICE:
                label = "录音";
                break;
            case Attachment.TYPE_REMIND:
            	label = "提醒";
            	break;
            case Attachment.TYPE_COURSE:
            	label = "课程";
            	break;
            case Attachment.TYPE_PERSONAL_INFO:
                label = "个人信息";
                break;
            case Attachment.TYPE_RED_PACKET:
                label = "红包";
                break;
            case Attachment.TYPE_COURSE_INFO:
                label = "课程信息";
                break;
            case Attachment.TYPE_VIDEO:
                label = "视频";
                break;
            case Attachment.TYPE_CHAT_GROUP:
                label = "群聊";
                break;
        }
        return label;
    }

    /**
     * Parses the text as a JSON object and delegates; text that cannot be parsed yields the
     * forward label set here.
     */
    public static String getTypeStr(String jsonStr) {
        String typeStr = "转发";
        try {
            typeStr = getTypeStr(new JSONObject(jsonStr));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return typeStr;
    }

    /**
     * Chooses a label from raw JSON without building an Attachment, so no payload goes through
     * Gson. Codes with no case, including 0 from a missing attachmentType, and any exception such
     * as one from a null obj, end at the forward label returned after the switch;
     * TYPE_APP_DOWNLOAD, TYPE_WEB and TYPE_PERIODICAL return that same label explicitly.
     */
    public static String getTypeStr(JSONObject obj) {
        try {
            int attachmentType = obj.optInt("attachmentType");
            switch (attachmentType) {
                case TYPE_REMIND:
                    return "提醒";
                case TYPE_TOPIC:
                    return "话题";
                case TYPE_APP_DOWNLOAD://应用下载
                case TYPE_WEB://网页
                	return "转发";
                case TYPE_NOTE:
                    return "笔记";
                case TYPE_SUBJECT:
                    return "专题";
                case TYPE_NEWSPAPER:
                    return "报纸";
                case TYPE_RSS:
                    return "网络阅读";
                case TYPE_PERIODICAL:
                    return "转发";
                case TYPE_GROUP:
                    return "小组";
                case TYPE_NOTICE:
                    JSONObject noticeInfo = obj.optJSONObject("att_notice");
                    if (noticeInfo != null) {
                        // optString gives an empty string when tag is absent, which matches
                        // neither value, so such a notice keeps the notice label.
                        String tag = noticeInfo.optString("tag");
                        if ("topicDiscuss".equals(tag)) {
                            return "话题";
                        } else if ("homework".equals(tag)) {
                            return "作业";
                        }
                    }
                    return "通知";
                case TYPE_CHAT_COURSE:
                    // The notice variable is reused to hold the chat course object; a non-blank
                    // title is returned as the label, otherwise the course label.
                    noticeInfo = obj.optJSONObject("att_chat_course");
                    if (noticeInfo != null) {
                        String title = noticeInfo.optString("title");
                        if (!StringUtils.isBlank(title)) {
                            return title;
                        }
                    }
                    return "课程";
                case TYPE_NOTE_FOLDER:
                    return "笔记文件夹";
                case TYPE_CLOUD_FILE:
                    return "云盘";
                case TYPE_STUDY_ROOM:
                    return "书房";
                case TYPE_VOICE:
                    return "录音";
                case TYPE_COURSE:
                    return "课程";
                case TYPE_PERSONAL_INFO:
                    return "个人信息";
                case TYPE_RED_PACKET:
                    return "云帆红包";
                case TYPE_COURSE_INFO:
                    return "课程信息";
                case TYPE_VIDEO:
                    return "视频";
                case TYPE_CHAT_GROUP:
                    return "群聊";
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "转发";
    }

    /**
     * Tests whether two attachments refer to the same item and returns a boolean, not an ordering.
     * The result is true only when both share attachmentType and that type's key matches;
     * different types give false at once. TYPE_TOPIC, TYPE_RSS and codes without a case, such as
     * TYPE_NOTICE, TYPE_WEB or TYPE_RED_PACKET, give false even for identical attachments. Each
     * helper expects both instances to hold this type's payload; a null payload on either side, or
     * a null argument, throws NullPointerException.
     */
    public boolean compareTo(Attachment attachment) {
        if (getAttachmentType() != attachment.getAttachmentType()) {
            return false;
        }
        switch (attachmentType) {
            case TYPE_TOPIC:
            case TYPE_RSS:
                break;
            case TYPE_NOTE:
                return compareNote(attachment);
            case TYPE_NOTE_FOLDER:
                return compareNoteBook(attachment);
            case TYPE_SUBJECT:
            case TYPE_NEWSPAPER:
            case TYPE_PERIODICAL:
                return compareSubject(attachment);
            case TYPE_GROUP:
                return compareGroup(attachment);
            case TYPE_CHAT_COURSE:
                return compareChatCourse(attachment);
            case TYPE_RESOURCE_FOLDER:
                return compareResource(attachment);
            case TYPE_CLOUD_FILE:
                return compareCloudFile(attachment);
            case TYPE_STUDY_ROOM:
                return compareStudyRoom(attachment);
            case TYPE_VOICE:
                return compareVoice(attachment);
            case TYPE_PERSONAL_INFO: // 个人名片
                return compareUserInfo(attachment);

            case TYPE_COURSE_INFO: // 课程
                return compareCourseInfo(attachment);
            case TYPE_REMIND:
            	return compareRemind(attachment);
            case TYPE_VIDEO: // 视频
                return compareVideo(attachment);
            case TYPE_CHAT_GROUP:
                return compareChatGroup(attachment);
        }
        return false;
    }

    /**
     * Reminders match by comparing their creation time values.
     */
    private boolean compareRemind(Attachment attachment) {
    	       return getAtt_remind().getCreatTime() == attachment.getAtt_remind().getCreatTime();
    }

    /**
     * Matches cloud files by name, the key getId returns; when StringUtils.isEmpty reports this
     * instance's name as empty the result is false whatever the other name is, so nameless files
     * never match each other.
     */
    private boolean compareCloudFile(Attachment attachment) {
        boolean ret = false;
        if (!StringUtils.isEmpty(getAtt_clouddisk().getName())
                && StringUtils.isEqual(getAtt_clouddisk().getName(), attachment.getAtt_clouddisk().getName())) {
            ret = true;
        }
        return ret;
    }

    /**
     * Two study rooms match when either their pUid values or their uid values are equal, each
     * check counting only if this instance's value is non-empty; equal pUid with differing uid is
     * still a match.
     */
    private boolean compareStudyRoom(Attachment attachment) {
        boolean ret = false;
        if ((!StringUtils.isEmpty(getAtt_bookroom().getpUid())
                && StringUtils.isEqual(getAtt_bookroom().getpUid(), attachment.getAtt_bookroom().getpUid()))
                || (!StringUtils.isEmpty(getAtt_bookroom().getUid())
                && StringUtils.isEqual(getAtt_bookroom().getUid(), attachment.getAtt_bookroom().getUid()))) {
            ret = true;
        }
        return ret;
    }

    /**
     * Course info ids are compared in string form, so an id of 7 on both sides compares "7" with
     * "7".
     */
    private boolean compareCourseInfo(Attachment attachment) {
        boolean ret = false;
        if (StringUtils.isEqual(getAtt_lesson().getId() + "", attachment.getAtt_lesson().getId() + "")) {
            ret = true;
        }
        return ret;
    }

    /**
     * The one public comparison helper; it matches personal cards by uid and, like the private
     * ones, expects both instances to hold att_user.
     */
    public boolean compareUserInfo(Attachment attachment) {
        boolean ret = false;
        if (StringUtils.isEqual(getAtt_user().getUid(), attachment.getAtt_user().getUid())) {
            ret = true;
        }
        return ret;
    }

    /**
     * Chat course ids are compared as strings, the same form getId produces.
     */
    private boolean compareChatCourse(Attachment attachment) {
        boolean ret = false;
        String id1 = getAtt_chat_course().getId() + "";
        String id2 = attachment.getAtt_chat_course().getId() + "";
        ret = StringUtils.isEqual(id1, id2);
        return ret;
    }

    /**
     * Resource folders are keyed by their content string, a key getId does not return because it
     * has no branch for TYPE_RESOURCE_FOLDER.
     */
    private boolean compareResource(Attachment attachment) {
        boolean ret = false;
        String id1 = getAtt_resource().getContent();
        String id2 = attachment.getAtt_resource().getContent();
        ret = StringUtils.isEqual(id1, id2);
        return ret;
    }

    /**
     * The other attachment's category picks the link: 0 compares subject links, any other value
     * compares chapter links; this instance's own category is not read.
     */
    private boolean compareSubject(Attachment attachment) {
        boolean result = false;
        if (attachment.getAtt_subject().getCategory() == 0) {
            result = StringUtils.isEqual(att_subject.getSubjectLink(),
                    attachment.getAtt_subject().getSubjectLink());
        } else {
            result = StringUtils.isEqual(att_subject.getChapterLink(),
                    attachment.getAtt_subject().getChapterLink());
        }
        return result;
    }

    /**
     * Notes match by cid, the same key getId returns for TYPE_NOTE.
     */
    private boolean compareNote(Attachment attachment) {
        return StringUtils.isEqual(att_note.getCid(), attachment.getAtt_note().getCid());
    }

    /**
     * Note folders match by cid, the key getId returns for TYPE_NOTE_FOLDER.
     */
    private boolean compareNoteBook(Attachment attachment) {
        return StringUtils.isEqual(att_notebook.getCid(), attachment.getAtt_notebook().getCid());
    }

    /**
     * Groups match by group id, as in getId.
     */
    private boolean compareGroup(Attachment attachment) {
        return StringUtils.isEqual(att_group.getGroupId(), attachment.getAtt_group().getGroupId());
    }

    /**
     * Chat groups match by group id, as in getId.
     */
    private boolean compareChatGroup(Attachment attachment) {
        boolean ret = false;
        String id1 = getAtt_chat_group().getGroupId();
        String id2 = attachment.getAtt_chat_group().getGroupId();

        ret = StringUtils.isEqual(id1, id2);
        return ret;
    }

    /**
     * Voice recordings match by creation timestamp, not by the URL that getId uses.
     */
    private boolean compareVoice(Attachment attachment) {
        boolean ret = false;
        //  录音时间戳
        long createTime1 = getAtt_voice().getCreateTime();
        long createTime2 = attachment.getAtt_voice().getCreateTime();
        ret = (createTime1 == createTime2);
        return ret;
    }

    /**
     * Videos match by URL, the same key getId returns.
     */
    private boolean compareVideo(Attachment attachment) {
        boolean ret = false;
        //  视频地址
        String url1 = getAtt_video().getUrl();
        String url2 = attachment.getAtt_video().getUrl();
        ret = StringUtils.isEqual(url1, url2);
        return ret;
    }

	/**
	 * 0 declares that no field needs special parcel handling such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes attachmentType and then 21 payloads, each as a nullable Parcelable, in an order the
	 * Parcel constructor reads back exactly; adding, removing or reordering one write without the
	 * matching read shifts every later field. This order differs from the field declarations:
	 * att_user, att_lesson and att_chat_group come before att_bookroom.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.attachmentType);
		dest.writeParcelable(this.att_subject, flags);
		dest.writeParcelable(this.att_topic, flags);
		dest.writeParcelable(this.att_note, flags);
		dest.writeParcelable(this.att_chat_course,flags);
		dest.writeParcelable(this.att_notice, flags);
		dest.writeParcelable(this.att_notebook, flags);
		dest.writeParcelable(this.att_resource, flags);
		dest.writeParcelable(this.att_region, flags);
		dest.writeParcelable(this.att_course, flags);
		dest.writeParcelable(this.att_clouddisk, flags);
        dest.writeParcelable(this.att_group, flags);
        dest.writeParcelable(this.att_red_packet, flags);
        dest.writeParcelable(this.att_user, flags);
        dest.writeParcelable(this.att_lesson, flags);
        dest.writeParcelable(this.att_chat_group, flags);
        dest.writeParcelable(this.att_bookroom, flags);
        dest.writeParcelable(this.att_appdownload, flags);
        dest.writeParcelable(this.att_web, flags);
        dest.writeParcelable(this.att_voice, flags);
        dest.writeParcelable(this.att_remind, flags);
        dest.writeParcelable(this.att_video, flags);
	}

	/**
	 * Leaves attachmentType 0 and every payload null; the JSON parser then fills it through the
	 * setters.
	 */
	public Attachment() {
	}

	/**
	 * Reads fields in the writeToParcel order; each payload is loaded with its own class's loader
	 * so the class name stored by writeParcelable can be resolved, and a payload written as null
	 * comes back null.
	 */
	protected Attachment(Parcel in) {
		this.attachmentType = in.readInt();
		this.att_subject = in.readParcelable(AttSubject.class.getClassLoader());
		this.att_topic = in.readParcelable(AttTopic.class.getClassLoader());
		this.att_note = in.readParcelable(AttNote.class.getClassLoader());
		this.att_chat_course = in.readParcelable(AttChatCourse.class.getClassLoader());
		this.att_notice = in.readParcelable(NoticeInfo.class.getClassLoader());
		this.att_notebook = in.readParcelable(NoteBook.class.getClassLoader());
		this.att_resource = in.readParcelable(AttResource.class.getClassLoader());
		this.att_region = in.readParcelable(Region.class.getClassLoader());
		this.att_course = in.readParcelable(AttCourse.class.getClassLoader());
        this.att_clouddisk = in.readParcelable(AttCloudDiskFile.class.getClassLoader());
        this.att_group = in.readParcelable(AttGroupInfo.class.getClassLoader());
        this.att_red_packet = in.readParcelable(AttRedPacket.class.getClassLoader());
        this.att_user = in.readParcelable(UserForwordInfo.class.getClassLoader());
        this.att_lesson = in.readParcelable(Att_CourseInfo.class.getClassLoader());
        this.att_chat_group = in.readParcelable(AttChatGroup.class.getClassLoader());
        this.att_bookroom = in.readParcelable(AttStudyRoom.class.getClassLoader());
        this.att_appdownload = in.readParcelable(AppDownLoadObj.class.getClassLoader());
        this.att_web = in.readParcelable(AttWebPage.class.getClassLoader());
        this.att_voice = in.readParcelable(AttVoice.class.getClassLoader());
        this.att_remind = in.readParcelable(AttRemind.class.getClassLoader());
        this.att_video = in.readParcelable(AttVideo.class.getClassLoader());
	}

	/**
	 * Android requires this static Creator to rebuild Attachment instances from a Parcel and to
	 * create arrays of them; without it reading an Attachment from a Parcel fails at runtime.
	 */
	public static final Parcelable.Creator<Attachment> CREATOR = new AttachmentCreator();
}
