/*
 * Keeps an ordered list of entries, each pairing a Parcelable source object with one Attachment
 * taken from it by an AttachmentProvider, and shows them as views in a LinearLayout. Entries are
 * matched by attachment type and id, so repeated calls update an entry rather than duplicate it.
 * refreshViews needs the container set first; it rebuilds every child view and gives each a
 * RemoveClickListener, which deletes its entry and rebuilds the views again.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.notify.widget.AttachmentItemView;

import java.util.ArrayList;
import java.util.List;

public class AttachmentPanel extends ContextHolder {

    /**
     * Package-visible so RemoveClickListener can remove entries directly; insertion order sets the
     * order of the views.
     */
    ArrayList<AttachmentItem> items = new ArrayList<>();
    private LinearLayout container;
    /**
     * Set only when setAttachments or addAttachments adds or drops an entry; updating an entry
     * leaves it alone, and only setChanged clears it.
     */
    private boolean changed = false;

    public AttachmentPanel(Context context) {
        super(context);
    }

    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Makes the entries of the provider's class match list by mark and sweep. Entries whose source
     * object has exactly that class get state 1, each attachment found resets its entry to 0 or
     * adds a new one, and entries still at 1 are removed. With entries A and B of that class and
     * list yielding only A, B is dropped, while entries of other classes stay.
     */
    public <T extends Parcelable> void setAttachments(List<T> list, AttachmentProvider<T> provider) {
        if (list == null) {
            return;
        }
        for (AttachmentItem item : items) {
            // Entries with no source object keep whatever state they had, because they are neither
            // marked nor cleared here.
            if (item.item == null) {
                continue;
            }
            if (item.item.getClass() != provider.getItemClass()) {
                item.state = 0;
                continue;
            }
            item.state = 1;
        }
        for (T t : list) {
            List<Attachment> attachments = provider.getAttachments(t);
            if (attachments == null) {
                return;
            }
            for (Attachment att : attachments) {
                AttachmentItem<T> res = findItem(att);
                if (res == null) {
                    AttachmentItem<T> item = new AttachmentItem<T>();
                    item.attachment = att;
                    item.item = t;
                    items.add(item);
                    changed = true;
                } else {
                    res.attachment = att;
                    res.item = t;
                    res.state = 0;
                }
            }
        }
        // Walks backwards so that a removal does not shift the entries not yet visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            AttachmentItem item = items.get(i);
            if (item.state == 1) {
                items.remove(i);
                changed = true;
            }
        }
    }

    public <T extends Parcelable> void setAttachment(T info, AttachmentProvider<T> provider) {
        if (info == null) {
            return;
        }
        List<T> songs = new ArrayList<>();
        songs.add(info);
        addAttachments(songs, provider);
    }

    /**
     * Merges without removing anything; a matched entry takes the new Attachment and source object
     * and is reset to state 0.
     */
    public <T extends Parcelable> void addAttachments(List<T> list, AttachmentProvider<T> provider) {
        if (list == null) {
            return;
        }
        for (T t : list) {
            List<Attachment> attachments = provider.getAttachments(t);
            if (attachments == null) {
                return;
            }
            for (Attachment att : attachments) {
                AttachmentItem<T> res = findItem(att);
                if (res == null) {
                    AttachmentItem<T> item = new AttachmentItem<T>();
                    item.attachment = att;
                    item.item = t;
                    items.add(item);
                    changed = true;
                } else {
                    res.attachment = att;
                    res.item = t;
                    res.state = 0;
                }
            }
        }
    }

    /**
     * Matches by attachment type and id; a null or empty id never matches, so such attachments are
     * always added as new entries.
     */
    private <T extends Parcelable> AttachmentItem findItem(Attachment att) {
        String id = att.getId();
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            AttachmentItem<T> item = items.get(i);
            if (item.attachment.getAttachmentType() == att.getAttachmentType() &&
                    id.equals(item.attachment.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * The class must equal clazz exactly, so subclasses are not collected; the unchecked cast
     * rests on that test.
     */
    public <T extends Parcelable> ArrayList<T> getItemsOfClass(Class<T> clazz, int type) {
        ArrayList<T> list = new ArrayList<>();
        for (AttachmentItem item : items) {
            if (item.item == null) {
                continue;
            }
            if (item.item.getClass() == clazz && item.attachment.getAttachmentType() == type) {
                list.add((T) item.item);
            }
        }
        return list;
    }

    public void refresh() {
        // Passes no listener, so views built here report removals to no listener.
        refreshViews(null);
    }

    public void refreshViews(AttachmentRemoveListener listener) {
        if (container == null) {
            return;
        }
        // Every child is dropped, including any that this panel did not add.
        container.removeAllViews();
        for (AttachmentItem item : items) {
            AttachmentItemView view = createItemView(item, listener);
            container.addView(view);
        }
    }

    private AttachmentItemView createItemView(AttachmentItem item, AttachmentRemoveListener listener) {
        AttachmentItemView view = new AttachmentItemView(context);
        view.bindWithOptions(item.attachment, false, true);
        view.deleteIcon.setOnClickListener(new RemoveClickListener(this, item, listener));
        return view;
    }

    /**
     * Returns null, not an empty list, when there are no entries.
     */
    public ArrayList<Attachment> getAttachmentList() {
        ArrayList<Attachment> list = null;
        if (!items.isEmpty()) {
            list = new ArrayList<>();
            for (AttachmentItem item : items) {
                list.add(item.attachment);
            }
        }
        return list;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Does not set changed and does not rebuild the views.
     */
    public void clear() {
        items.clear();
    }

    public interface AttachmentProvider<T> {
        Class<T> getItemClass();

        List<Attachment> getAttachments(T item);
    }

    public interface AttachmentRemoveListener {
        void onRemoved();
    }

    /**
     * Inner class, so each entry holds a reference to its panel; state is set to 1 only by
     * setAttachments, which marks the entry for removal.
     */
    public class AttachmentItem<T> {
        public T item;
        public Attachment attachment;
        public int state = 0;
    }


}
