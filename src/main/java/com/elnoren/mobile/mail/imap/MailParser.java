/*
 * Flattens a server mail's MIME tree into a list of leaf parts and works on that list by position.
 * parse fills a MailMessage's bodies and attachments from it; downloadAttachment rebuilds the list
 * and copies one part to its file, so both rely on leaves() giving the same depth-first order each
 * time.
 */
package com.elnoren.mobile.mail.imap;

import android.text.TextUtils;

import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.util.AppPaths;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeUtility;

/**
 * Reads a server mail's parts: the first plain text and html bodies become the mail's text, every
 * other part with a file name or content id an attachment, numbered by its place among the leaf
 * parts (the same number finds it again for the download).
 */
public class MailParser {
    private final IMAPFolder folder;
    private final IMAPMessage message;

    public MailParser(IMAPFolder folder, IMAPMessage message) {
        this.folder = folder;
        this.message = message;
    }

    public void parse(MailMessage mail) throws MessagingException {
        List<Part> leaves = leaves();
        ArrayList<MailAttachment> attachments = new ArrayList<MailAttachment>();
        for (int i = 0; i < leaves.size(); i++) {
            Part part = leaves.get(i);
            String fileName = decode(part.getFileName());
            String cid = part instanceof javax.mail.internet.MimePart
                    ? ((javax.mail.internet.MimePart) part).getContentID() : null;
            // A part counts as an attachment when its disposition says so or it has a file name or
            // content id; only the rest can become body text.
            boolean attached = Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition());
            if (!attached && TextUtils.isEmpty(fileName) && TextUtils.isEmpty(cid)) {
                try {
                    // Only the first plain and first html body are kept; other nameless inline
                    // parts are dropped.
                    if (part.isMimeType("text/plain") && mail.getContentTxt() == null) {
                        mail.setContentTxt(String.valueOf(part.getContent()));
                    } else if (part.isMimeType("text/html") && mail.getContentHtml() == null) {
                        mail.setContentHtml(String.valueOf(part.getContent()));
                    }
                } catch (IOException e) {
                    throw new MessagingException("body not read", e);
                }
                continue;
            }
            MailAttachment attachment = new MailAttachment();
            attachment.setIndex(i);
            if (!TextUtils.isEmpty(cid)) {
                // Angle brackets are stripped so the value can match an inline reference in the
                // html; example: <img1@x> becomes cid:img1@x.
                attachment.setCid("cid:" + cid.replace("<", "").replace(">", ""));
            }
            if (TextUtils.isEmpty(fileName)) {
                fileName = "part" + i;
            }
            attachment.setFileName(fileName);
            // getSize gives -1 when the size is unknown, which becomes 0.
            attachment.setFileLength(Math.max(part.getSize(), 0));
            // The index prefix keeps two parts with the same name apart, and getName drops any
            // directory from the mail's file name; example: index 2 and name a/b.pdf give 2_b.pdf.
            attachment.setFilePath(new File(folderDir(), i + "_" + new File(fileName).getName()).getPath());
            attachments.add(attachment);
        }
        mail.setListAttachMent(attachments);
        if (mail.getContentTxt() == null && mail.getContentHtml() != null) {
            // With only an html body, the text is made from it by stripping the markup, so plain
            // text exists whenever any body was found.
            mail.setContentTxt(android.text.Html.fromHtml(mail.getContentHtml()).toString().trim());
        }
    }

    /** Saves the attachment's part to its file and sets its length to what was written. */
    public void downloadAttachment(MailAttachment attachment) throws MessagingException, IOException {
        List<Part> leaves = leaves();
        // An index outside the leaf list read now ends the download with an error, before any file
        // is touched.
        if (attachment.getIndex() < 0 || attachment.getIndex() >= leaves.size()) {
            throw new MessagingException("no part " + attachment.getIndex());
        }
        File file = new File(attachment.getFilePath());
        file.getParentFile().mkdirs();
        InputStream in = leaves.get(attachment.getIndex()).getInputStream();
        OutputStream out = new FileOutputStream(file);
        long length = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB blocks and counts the bytes, so fileLength ends as the saved size
            // rather than the server's figure.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                length += n;
            }
        } finally {
            out.close();
            in.close();
        }
        attachment.setFileLength(length);
    }

    private File folderDir() throws MessagingException {
        // Slashes in the folder's full name become underscores so it stays one directory level;
        // example: INBOX/Work with uid 7 gives mail/INBOX_Work/7 under AppPaths.ROOT_PATH.
        return new File(AppPaths.ROOT_PATH + "/mail/" + folder.getFullName().replace('/', '_'),
                String.valueOf(folder.getUID(message)));
    }

    private List<Part> leaves() throws MessagingException {
        List<Part> leaves = new ArrayList<Part>();
        try {
            collect(message, leaves);
        } catch (IOException e) {
            throw new MessagingException("parts not read", e);
        }
        return leaves;
    }

    private static void collect(Part part, List<Part> leaves) throws MessagingException, IOException {
        // Multiparts are opened recursively in order, depth first; every non-multipart part, an
        // attached message included, is one leaf.
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                collect(multipart.getBodyPart(i), leaves);
            }
        } else {
            leaves.add(part);
        }
    }

    private static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return MimeUtility.decodeText(text);
        } catch (Exception e) {
            return text;
        }
    }
}
