/*
 * Holds the fields of one notification detail as a mutable bean, with a getter and setter per
 * field and no logic or validation. Every field starts as null and stays null until its setter
 * runs, so callers must handle null for any field they read. The two JSONArray fields keep list
 * data in its org.json form rather than mapping it to typed objects.
 */
package com.elnoren.mobile.notify;

import org.json.JSONArray;

public class NotifyDetail {
    private String   title;
    private String   userId;
    /**
     * Stored and returned as the same array reference, so a change one holder makes to the array
     * shows through getImages for every other holder.
     */
    private String[] images;
    private String   url;
    private String   icon;
    private String   content;
    
    private String id;
    private String time;
    /**
     * Attachments and members are kept as raw JSONArray values, and reading their elements is left
     * to whoever gets them.
     */
    private JSONArray attachments;
    private JSONArray members;
	private String category;
    private String extra;
    private String creator;
    private String groupName;
    private String status;
    private String avatar;
    private String summary;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String[] getImages() {
        return images;
    }
    
    /**
     * No copy is made, and passing null clears the images.
     */
    public void setImages(String[] images) {
        this.images = images;
    }

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public JSONArray getAttachments() {
		return attachments;
	}

	public void setAttachments(JSONArray attachments) {
		this.attachments = attachments;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public JSONArray getMembers() {
		return members;
	}

	public void setMembers(JSONArray members) {
		this.members = members;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

    
}
