/*
 * Carries one shared item as plain fields with getters and setters. It is Serializable, so it can
 * travel inside an intent or a bundle. ShareHelper reads its subject, content and url for the
 * system share.
 */
package com.elnoren.share.document;

import java.io.Serializable;

/**
 * What is shared: its type, page address, subject, text and picture.
 */
public class ShareBean implements Serializable {
    /**
     * A fixed version id keeps serialized beans readable as long as the fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String url;
    private String subject;
    private String content;
    private String imgPath;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImgPath() { return imgPath; }
    public void setImgPath(String imgPath) { this.imgPath = imgPath; }
}
