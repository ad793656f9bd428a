/*
 * items holds NoteText and NoteImage objects typed as Object, and parse is the one place they are
 * built. parse scans for PLACE_PREFIX and PLACE_SUFFIX pairs and emits a text item before each
 * image and one after the last, so the list always begins and ends with text. Edits go through
 * remove or through the returned objects. updateItems then turns the items back into text and
 * parses it again, which merges neighbouring texts while reusing the same NoteImage objects by
 * code.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.note.data.NoteImageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a note as a list of items: text (NoteText) and images (NoteImage). In the
 * content text an image stands as its placeholder (NoteImage.getString()), and the items always
 * alternate text, image, text, ..., so that each image has a text item before and after it.
 */
public class ContentItems {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    private final Context context;
    /**
     * Only NoteText and NoteImage are ever added; the getters test with instanceof and skip
     * anything else.
     */
    private final List<Object> items = new ArrayList<Object>();

    public ContentItems(Context context) {
        this.context = context;
    }

    /** Splits the content into items; an image's data comes from the local image table. */
    public void setContentText(String content) {
        // An empty map of known images, so each image is looked up in the local table or made
        // fresh.
        parse(content, new HashMap<String, NoteImage>());
    }

    private void parse(String content, Map<String, NoteImage> known) {
        items.clear();
        // Null content parses to a single empty text item.
        String text = content == null ? "" : content;
        int from = 0;
        while (true) {
            int start = text.indexOf(NoteImage.PLACE_PREFIX, from);
            // The suffix is searched only after the prefix; a prefix with no closing suffix stays
            // plain text.
            int end = start < 0 ? -1 : text.indexOf(NoteImage.PLACE_SUFFIX, start + NoteImage.PLACE_PREFIX.length());
            if (start < 0 || end < 0) {
                // The tail text may be empty: content ending in an image still gets an empty text
                // item after it.
                items.add(new NoteText(text.substring(from)));
                return;
            }
            // For example, "a", a placeholder for x, then "b" gives text a, image x, text b; two
            // adjacent placeholders give an empty text between them.
            items.add(new NoteText(text.substring(from, start)));
            String code = text.substring(start + NoteImage.PLACE_PREFIX.length(), end);
            items.add(findImage(code, known));
            // Resumes after the suffix, so the same placeholder is not found again.
            from = end + NoteImage.PLACE_SUFFIX.length();
        }
    }

    private NoteImage findImage(String code, Map<String, NoteImage> known) {
        NoteImage image = known.get(code);
        // A null context skips the table lookup.
        if (image == null && context != null) {
            image = NoteImageDao.getInstance(context).findById(code);
        }
        // An unknown code still becomes an image item holding only its code, so its placeholder
        // survives getContentText.
        if (image == null) {
            image = new NoteImage();
            image.setCode(code);
        }
        return image;
    }

    /** The content text: the texts with the placeholders of the images between them. */
    public String getContentText() {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (item instanceof NoteText) {
                builder.append(((NoteText) item).getText());
            } else if (item instanceof NoteImage) {
                builder.append(((NoteImage) item).getString());
            }
        }
        return builder.toString();
    }

    /** The texts alone, without the images. */
    public String getTxtContentText() {
        StringBuilder builder = new StringBuilder();
        for (Object item : items) {
            if (item instanceof NoteText) {
                builder.append(((NoteText) item).getText());
            }
        }
        return builder.toString();
    }

    public List<NoteImage> getNoteImages() {
        List<NoteImage> images = new ArrayList<NoteImage>();
        for (Object item : items) {
            if (item instanceof NoteImage) {
                images.add((NoteImage) item);
            }
        }
        return images;
    }

    public int size() {
        return items.size();
    }

    public Object get(int position) {
        return items.get(position);
    }

    /** TYPE_TEXT (1) or TYPE_IMAGE (2); 0 for a position out of range. */
    public int getContentType(int position) {
        if (position < 0 || position >= items.size()) {
            return 0;
        }
        // Anything that is not a NoteImage counts as text.
        return items.get(position) instanceof NoteImage ? TYPE_IMAGE : TYPE_TEXT;
    }

    /** True when there is no image and no text but blanks. */
    public boolean isEmpty() {
        return getNoteImages().isEmpty() && getTxtContentText().trim().length() == 0;
    }

    public void remove(NoteImage image) {
        // Removes the first element equal to the image; the neighbouring texts stay separate items
        // until updateItems joins them.
        items.remove(image);
    }

    public void remove(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
        }
    }

    /**
     * Builds the items again from their content text: joins texts that came to stand side by
     * side, and turns placeholders typed or inserted into a text into image items.
     */
    public void updateItems() {
        // Keyed by code, so parsing again reuses these exact objects; when two images share a
        // code, the later one wins.
        Map<String, NoteImage> known = new HashMap<String, NoteImage>();
        for (NoteImage image : getNoteImages()) {
            known.put(image.getCode(), image);
        }
        parse(getContentText(), known);
    }

    /** Saves the images of the content into the local image table. */
    public void updateNoteImgDb() {
        NoteImageDao dao = NoteImageDao.getInstance(context);
        for (NoteImage image : getNoteImages()) {
            // Images without a code are not saved.
            if (image.getCode() != null) {
                dao.saveImage(image);
            }
        }
    }
}
