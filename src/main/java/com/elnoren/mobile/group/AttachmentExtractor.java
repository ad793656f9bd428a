/*
 * Builds a one-element list holding an Attachment whose type constant matches the payload it sets.
 * A note is copied into a new AttNote, a notebook or notice is attached as the same object, and a
 * resource is sorted by catalog id and parsed content. Each public entry has an extract or
 * extractAttachments alias that forwards unchanged, so either name gives the same result. The
 * class is static only, and its private constructor blocks instances.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.text.Html;

import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.resource.AttResource;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.user.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns what a user picks to send along (a note, notebook, notice or resource) into the
 * attachments a topic, notice or chat message carries.
 */
public class AttachmentExtractor {

    /** Resource catalog of notebooks. */
    private static final String CATA_NOTEBOOK = "100000023";
    /** Resource catalogs of groups. */
    private static final String CATA_GROUP = "100000013";
    private static final String CATA_GROUP2 = "100000024";

    private AttachmentExtractor() {
    }

    /** A note as a note attachment; with withImages its image urls go along. */
    public static List<Attachment> fromNote(Context context, Note note, boolean withImages) {
        AttNote attNote = new AttNote();
        attNote.setCid(note.getCid());
        attNote.setTitle(note.getTitle());
        String content = note.getContent();
        // Html.fromHtml drops the markup, so a body like "<p> Hi </p>" is stored as "Hi" after
        // trim; a null body becomes an empty string instead of reaching fromHtml.
        attNote.setContentTxt(content == null ? "" : Html.fromHtml(content).toString().trim());
        attNote.setNoteBookCid(note.getNotebookCid());
        // Creator id and name come from whoever is logged in now, not from the note; with no
        // current user they stay unset.
        UserInfo user = LoginManager.getInstance(context).getCurrentUser();
        if (user != null) {
            attNote.setCreatorId(user.getId());
            attNote.setCreatorName(user.getRealName());
        }
        // Image urls go along only when asked and the note has an image list; otherwise the
        // AttNote's images are never set.
        if (withImages && note.getImgs() != null) {
            List<String> images = new ArrayList<>();
            for (NoteImage image : note.getImgs()) {
                images.add(image.getImgUrl());
            }
            attNote.setImages(images);
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_NOTE);
        attachment.setAtt_note(attNote);
        return single(attachment);
    }

    public static List<Attachment> fromNoteBook(Context context, NoteBook noteBook) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_NOTE_FOLDER);
        attachment.setAtt_notebook(noteBook);
        return single(attachment);
    }

    public static List<Attachment> extract(Context context, NoteBook noteBook) {
        return fromNoteBook(context, noteBook);
    }

    /** A notice as a notice attachment; without withImages its images stay behind. */
    public static List<Attachment> fromNotice(Context context, NoticeInfo notice, boolean withImages) {
        if (!withImages) {
            // This clears the images on the caller's own notice object, which is also the object
            // that gets attached, so the caller sees the change too.
            notice.setImgs(null);
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(Attachment.TYPE_NOTICE);
        attachment.setAtt_notice(notice);
        return single(attachment);
    }

    public static List<Attachment> extractAttachments(Context context, NoticeInfo notice, boolean withImages) {
        return fromNotice(context, notice, withImages);
    }

    public static List<Attachment> extract(Context context, NoticeInfo notice) {
        // This alias always keeps the images.
        return fromNotice(context, notice, true);
    }

    /**
     * A resource as the attachment of its kind: a notebook, a group, or else a resource
     * attachment.
     */
    public static List<Attachment> fromResource(Context context, Resource resource) {
        Attachment attachment = new Attachment();
        String cataid = resource.getCataid();
        Object content = ResourceUtils.parseContent(resource);
        // Both the catalog id and the parsed content type must match. A null cataid or content of
        // another type falls through, e.g. a notebook-catalog resource whose content does not
        // parse to a NoteBook becomes a resource attachment.
        if (CATA_NOTEBOOK.equals(cataid) && content instanceof NoteBook) {
            attachment.setAttachmentType(Attachment.TYPE_NOTE_FOLDER);
            attachment.setAtt_notebook((NoteBook) content);
        } else if ((CATA_GROUP.equals(cataid) || CATA_GROUP2.equals(cataid)) && content instanceof Group) {
            Group group = (Group) content;
            AttGroupInfo info = new AttGroupInfo();
            // The group's id goes into both groupId and id, so a reader that checks either field
            // finds it, as AudioAttachmentView does with id first.
            info.setGroupId(group.getId());
            info.setId(group.getId());
            info.setBbsId(group.getBbsid());
            info.setName(group.getName());
            info.setLogo(group.getLogo());
            attachment.setAttachmentType(Attachment.TYPE_GROUP);
            attachment.setAtt_group(info);
        } else {
            // The fallback copies catalog, key and raw content from the resource rather than from
            // the parsed object.
            AttResource attResource = new AttResource();
            attResource.setCataid(cataid);
            attResource.setCataName(resource.getCataName());
            attResource.setKey(resource.getKey());
            attResource.setContent(resource.getContent());
            attachment.setAttachmentType(Attachment.TYPE_RESOURCE_FOLDER);
            attachment.setAtt_resource(attResource);
        }
        return single(attachment);
    }

    public static List<Attachment> extract(Context context, Resource resource) {
        return fromResource(context, resource);
    }

    /**
     * Returns a new mutable ArrayList, so callers can add more attachments to it.
     */
    private static List<Attachment> single(Attachment attachment) {
        List<Attachment> list = new ArrayList<>();
        list.add(attachment);
        return list;
    }
}
