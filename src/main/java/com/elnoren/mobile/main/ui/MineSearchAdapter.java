/*
 * Feeds one scrolling list of search results that mixes section headers, resources, groups,
 * notebooks, notes and contacts. The constructor takes sixteen lists that are displayed and six
 * more that only supply the counts shown in headers. getCount and getItem treat the displayed
 * lists as one joined sequence. getItemViewType classifies each item by its runtime class, and
 * headers also by their code. getView then creates or recycles a row of that type and passes it to
 * a bind method; resource rows are dispatched further on the object returned by
 * ResourceUtils.getResourceInfo.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.widget.PersonItemView;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.SourceConfig;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.ui.MineSearchFragment.SeparatorId;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookItem;
import com.elnoren.mobile.note.widget.NoteItem;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.YunPan;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

/**
 * Holds references to the caller's lists rather than copies, so what getCount and getView see
 * depends on the caller's lists at that moment. The caller must change those lists and refresh the
 * list view together.
 */
public class MineSearchAdapter extends BaseAdapter {
    /**
     * Optional and may be null. When set, it maps a resource row to the folder resource whose name
     * appears in the position line; when null, every resource row keeps that line hidden.
     */
    ResourceResolver resourceResolver;
    /**
     * Set only through setItemClickListener and kept package-visible; no method in this class
     * reads it.
     */
    ItemClickListener itemClickListener;
    ContactSelectListener contactSelectListener;
    /**
     * Created once per adapter in the constructor and queried by bindContact for each contact row
     * it binds.
     */
    protected ContactManager contactManager;
    private Context context;
    private LayoutInflater inflater;
    private List<CodeNamePair> extraSeparators;
    private List<CodeNamePair> contactSeparators;
    private List<CodeNamePair> resourceSeparators;
    private List<CodeNamePair> noteSeparators;
    private List<CodeNamePair> groupSeparators;
    private List<CodeNamePair> moreSeparators;
    private List<CodeNamePair> noteBookSeparators;
    private List<CodeNamePair> bookRoomSeparators;
    private List<CodeNamePair> courseSeparators;
    private List<CodeNamePair> lastSeparators;
    /**
     * These six lists (bookRoomResources, courseResources, groups, notes, noteBooks and
     * moreContacts) are never placed in the list itself; bindSeparator reads only their sizes for
     * the "(n)" text beside headers.
     */
    private List<Resource> bookRoomResources;
    private List<Resource> recentResources;
    private List<Resource> courseResources;
    private List<Resource> resources;
    private List<Group> groups;
    private List<Group> groupList;
    private List<NoteBook> noteBooks;
    private List<NoteBook> moreNoteBooks;
    private List<Note> notes;
    private List<Note> moreNotes;
    private List<ContactPersonInfo> moreContacts;
    private List<ContactPersonInfo> contacts;

    /**
     * Every list argument must be non-null. getCount and getItem call size() on sixteen of them,
     * and bindSeparator calls size() on the other six, with no null checks. The parameter order
     * differs from the order in which the lists are shown, so a caller must match arguments by
     * name, not by position.
     */
    public MineSearchAdapter(Context context,
                             List<Resource> bookRoomResources,
                             List<Resource> resources,
                             List<CodeNamePair> bookRoomSeparators,
                             List<CodeNamePair> courseSeparators,
                             List<CodeNamePair> resourceSeparators,
                             List<Resource> courseResources,
                             List<Resource> recentResources,
                             List<CodeNamePair> groupSeparators,
                             List<CodeNamePair> noteSeparators,
                             List<Group> groups,
                             List<Group> groupList,
                             List<CodeNamePair> notebookSeparators,
                             List<CodeNamePair> contactSeparators,
                             List<Note> notes,
                             List<Note> moreNotes,
                             List<NoteBook> noteBooks,
                             List<NoteBook> moreNoteBooks,
                             List<CodeNamePair> moreSeparators,
                             List<CodeNamePair> extraSeparators,
                             List<ContactPersonInfo> moreContacts,
                             List<ContactPersonInfo> contacts,
                             List<CodeNamePair> lastSeparators) {
        // The inflater is built once from this context and reused for every row that getView
        // creates.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = resources;
        this.recentResources = recentResources;
        this.groupList = groupList;
        this.moreNoteBooks = moreNoteBooks;
        this.moreNotes = moreNotes;
        this.contacts = contacts;
        this.bookRoomResources = bookRoomResources;
        this.courseResources = courseResources;
        this.groups = groups;
        this.notes = notes;
        this.noteBooks = noteBooks;
        this.moreContacts = moreContacts;
        this.bookRoomSeparators = bookRoomSeparators;
        this.courseSeparators = courseSeparators;
        this.resourceSeparators = resourceSeparators;

        this.groupSeparators = groupSeparators;
        this.noteSeparators = noteSeparators;
        this.noteBookSeparators = notebookSeparators;
        this.contactSeparators = contactSeparators;
        this.moreSeparators = moreSeparators;
        this.extraSeparators = extraSeparators;
        this.lastSeparators = lastSeparators;
        // Built after context is assigned because it is constructed from this.context.
        contactManager = new ContactManager(this.context);
    }

    /**
     * Returns one view type per ItemType constant, so the list keeps a separate recycling pool for
     * each row layout. Adding a constant to ItemType enlarges this count automatically.
     */
    @Override
    public int getViewTypeCount() {
        return ItemType.values().length;
    }

    /**
     * Returns an ItemType ordinal that must stay below getViewTypeCount. Header pairs are
     * classified by comparing their code with SeparatorId ordinals. The BOOK_ROOM, COURSE, NOTE,
     * GROUP and CONTACT codes give a plain header; every other code, including the MORE_ codes and
     * any code not listed, falls to MORE_SEPARATOR. Any item that is not a CodeNamePair, Resource,
     * Group, Note or NoteBook is treated as a contact.
     */
    @Override
    public int getItemViewType(int position) {
        // This starting value is always overwritten, because each branch of the chain below
        // assigns a type.
        ItemType itemType = ItemType.COMMON_SEPARATOR;

        Object o = getItem(position);
        if (o instanceof CodeNamePair) {
            CodeNamePair codeNamePair = (CodeNamePair) o;
            if (codeNamePair.getCode() == SeparatorId.BOOK_ROOM.ordinal()) {
                itemType = ItemType.COMMON_SEPARATOR;
            } else if (codeNamePair.getCode() == SeparatorId.MORE_RESOURCE.ordinal()) {
                itemType = ItemType.MORE_SEPARATOR;
            }

            else if (codeNamePair.getCode() == SeparatorId.COURSE.ordinal()) {
                itemType = ItemType.COMMON_SEPARATOR;
            } else if (codeNamePair.getCode() == SeparatorId.MORE_COURSE.ordinal()) {
                itemType = ItemType.MORE_SEPARATOR;
            }

            else if (codeNamePair.getCode() == SeparatorId.NOTE.ordinal()) {
                itemType = ItemType.COMMON_SEPARATOR;
            } else if (codeNamePair.getCode() == SeparatorId.MORE_NOTE.ordinal()) {
                itemType = ItemType.MORE_SEPARATOR;
            }

            else if (codeNamePair.getCode() == SeparatorId.GROUP.ordinal()) {
                itemType = ItemType.COMMON_SEPARATOR;
            } else if (codeNamePair.getCode() == SeparatorId.MORE_GROUP.ordinal()) {
                itemType = ItemType.MORE_SEPARATOR;
            }

            else if (codeNamePair.getCode() == SeparatorId.CONTACT.ordinal()) {
                itemType = ItemType.COMMON_SEPARATOR;
            } else {
                itemType = ItemType.MORE_SEPARATOR;
            }
        } else if (o instanceof Resource) {
            itemType = ItemType.RESOURCE;
        } else if (o instanceof Group) {
            itemType = ItemType.GROUP;
        } else if (o instanceof Note) {
            itemType = ItemType.NOTE;
        } else if (o instanceof NoteBook) {
            itemType = ItemType.NOTEBOOK;
        } else {
            itemType = ItemType.CONTACT;
        }
        return itemType.ordinal();
    }

    /**
     * Adds the sizes of the sixteen displayed lists. The six count-only lists (bookRoomResources,
     * courseResources, groups, notes, noteBooks, moreContacts) are excluded because they never
     * appear as rows. Any list added to getItem must also be added here, or the last rows would be
     * cut off or read past the end.
     */
    @Override
    public int getCount() {
        return bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() + recentResources.size() +
                groupSeparators.size() + noteSeparators.size() + groupList.size()
                + noteBookSeparators.size() + contactSeparators.size() + moreNoteBooks.size()
                + moreNotes.size() + moreSeparators.size() + extraSeparators.size() + contacts.size() + lastSeparators.size();
    }

    // The lists are laid out one after another in a fixed order
    @Override
    public Object getItem(int position) {
        // Each branch tests the position against the running total of the sizes up to and
        // including one list, then subtracts the total of the lists before it to get a local
        // index. Example: bookRoomSeparators has 1 item, resources 3 and courseSeparators 1.
        // Position 0 gives the header, positions 1 to 3 give resources 0 to 2, and position 4
        // gives courseSeparators 0. Empty lists add zero and are skipped naturally.
        if (position < bookRoomSeparators.size()) {
            return bookRoomSeparators.get(position);
        } else if (position < bookRoomSeparators.size() + resources.size()) {
            return resources.get(position - bookRoomSeparators.size());
        } else if (position < bookRoomSeparators.size() + resources.size() + courseSeparators.size()) {
            return courseSeparators.get(position - (bookRoomSeparators.size() + resources.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() + courseSeparators.size() +
                resourceSeparators.size()) {
            return resourceSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size()) {
            return recentResources.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size()) {
            return groupSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size()) {
            return noteSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size()) {
            return groupList.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size()) {
            return noteBookSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size() + contactSeparators.size()) {
            return contactSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size()));
        }

        else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                moreNoteBooks.size()) {
            return moreNoteBooks.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size() + contactSeparators.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                moreNoteBooks.size() + moreNotes.size()) {
            return moreNotes.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                    moreNoteBooks.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                moreNoteBooks.size() + moreNotes.size() + moreSeparators.size()) {
            return moreSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                    moreNoteBooks.size() + moreNotes.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                moreNoteBooks.size() + moreNotes.size() + moreSeparators.size() + extraSeparators.size()) {
            return extraSeparators.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                    moreNoteBooks.size() + moreNotes.size() + moreSeparators.size()));
        } else if (position < bookRoomSeparators.size() + resources.size() +
                courseSeparators.size() + resourceSeparators.size() +
                recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                moreNoteBooks.size() + moreNotes.size() + moreSeparators.size() + extraSeparators.size() + contacts.size()) {
            return this.contacts.get(position - (bookRoomSeparators.size() + resources.size() +
                    courseSeparators.size() + resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                    moreNoteBooks.size() + moreNotes.size() + moreSeparators.size() + extraSeparators.size()));
        } else {
            return lastSeparators.get(position - (bookRoomSeparators.size() + resources.size() + courseSeparators.size() +
                    resourceSeparators.size() +
                    recentResources.size() + groupSeparators.size() + noteSeparators.size() +
                    groupList.size() + noteBookSeparators.size() + contactSeparators.size() +
                    moreNoteBooks.size() + moreNotes.size() + moreSeparators.size() + extraSeparators.size() + contacts.size()));
        }
    }

    /**
     * Ids are positions, not identities, so an id refers to a different item once any list changes
     * size.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Works out the row type from the item, then reuses convertView when the list supplies one.
     * Because getViewTypeCount separates the pools, a recycled view always comes from the same
     * type, and the tag casts below hold. Each branch must reset every field it shows, because a
     * recycled row still carries the values of its previous item.
     */
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        // Goes through the enum from the ordinal, so the view type and the branch chosen here
        // always agree with getItemViewType.
        ItemType itemType = ItemType.values()[getItemViewType(position)];
        if (itemType == ItemType.COMMON_SEPARATOR) {
            SeparatorViewHolder holder;
            if (convertView == null) {
                // Inflated with a null parent, so the list supplies the row's layout parameters
                // instead of the layout root.
                convertView = inflater.inflate(R.layout.common_search_separator, null);
                holder = new SeparatorViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SeparatorViewHolder) convertView.getTag();
            }

            CodeNamePair separator = (CodeNamePair) getItem(position);
            this.bindSeparator(holder, separator, position);
        } else if (itemType == ItemType.RESOURCE) {
            ResourceViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_resource, null);
                holder = new ResourceViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ResourceViewHolder) convertView.getTag();
            }

            Resource resource = (Resource) getItem(position);
            // Clears any play-tag drawable that bindRss or bindVideo put on this title in an
            // earlier use of the row. Without this, a recycled row would show the tag next to
            // unrelated resources.
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Course and clazz objects are checked here before bindResource runs, so they never
            // reach its folder and app dispatch.
            Object resourceInfo = ResourceUtils.getResourceInfo(resource);
            if (resourceInfo instanceof Clazz) {
                this.bindClazz(holder, (Clazz) resourceInfo, resource);
            } else if (resourceInfo instanceof Course) {
                this.bindCourse(holder, (Course) resourceInfo, resource);
            } else {
                this.bindResource(holder, resource);
            }
        } else if (itemType == ItemType.GROUP) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_group, null);
                holder = new GroupViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            Group group = (Group) getItem(position);
            this.bindGroup(holder, group);
        } else if (itemType == ItemType.NOTEBOOK) {
            // Notebook rows are built in code rather than inflated, and need no holder because
            // NoteBookItem itself exposes the setters used here.
            if (convertView == null) {
                convertView = new NoteBookItem(parent.getContext());
            }
            NoteBookItem noteBookItem = (NoteBookItem) convertView;
            noteBookItem.setNoteBook((NoteBook) getItem(position));
            // Edit and delete controls are turned off on each bind, because search results only
            // display notebooks.
            noteBookItem.setShowEditAndDelete(false);
        } else if (itemType == ItemType.NOTE) {
            if (convertView == null) {
                // The cast below requires that item_note has a NoteItem as its root view.
                convertView = inflater.inflate(R.layout.item_note, null);
            }
            NoteItem noteItem = (NoteItem) convertView;
            // Choice mode is switched off and the checkbox hidden on every bind, so a row recycled
            // from elsewhere never shows selection controls.
            noteItem.setChoiceModel(false);
            Note note = (Note) getItem(position);
            noteItem.bindNote(note, true);
            noteItem.selectCheckBox.setVisibility(View.GONE);
        } else if (itemType == ItemType.CONTACT) {
            if (convertView == null) {
                // As with notes, item_person must have a PersonItemView as its root for the cast
                // that follows.
                convertView = inflater.inflate(R.layout.item_person, null);
            }
            PersonItemView personItem = (PersonItemView) convertView;
            bindContact(personItem, (ContactPersonInfo) getItem(position));
        } else if (itemType == ItemType.MORE_SEPARATOR) {
            MoreViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.common_search_more, null);
                holder = new MoreViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (MoreViewHolder) convertView.getTag();
            }

            CodeNamePair separator = (CodeNamePair) getItem(position);
            this.bindMoreSeparator(holder, separator);
        }
        return convertView;
    }

    /**
     * Styles the add-friend button from the friendship state that contactManager returns for the
     * uid. Friends get a gray border, gray text and the "added" label; others get a blue border,
     * blue text and the "add" label. The friend flag is captured in the click listener when the
     * row is bound, so it reflects the state at bind time. Selection, checkbox, extra view and
     * options are all switched off for search rows.
     */
    private void bindContact(PersonItemView convertView, ContactPersonInfo contactPersonInfo) {
        boolean isFriend = contactManager.isFriend(contactPersonInfo.getUid());
        // setPerson takes the friend flag as an int, so true becomes 1 and false becomes 0.
        int isFriendTemp = isFriend ? 1 : 0;
        if (isFriend) {
            convertView.addFriendButton.setBackgroundResource(R.drawable.gray_btn_border_5);
            convertView.addFriendButton.setTextColor(context.getResources().getColor(com.fanzhou.core.R.color.account_gray));
        } else {
            convertView.addFriendButton.setBackgroundResource(com.fanzhou.scholarship.R.drawable.blue_btn_border_5);
            convertView.addFriendButton.setTextColor(context.getResources().getColor(io.vov.vitamio.R.color.normal_blue));
        }
        convertView.addFriendButton.setText(isFriend ? context.getString(R.string.pcenter_message_addfirend_Added) : context.getString(R.string.pcenter_message_addfirend_addFriend));
        convertView.addFriendButton.setOnClickListener(new ContactActionClickListener(this, isFriend, contactPersonInfo));
        convertView.setSelect(false);
        convertView.setShowCheckBox(false);
        convertView.extraView.setVisibility(View.GONE);
        convertView.setPerson(contactPersonInfo, isFriendTemp);
        convertView.setShowOptions(false, false);
    }

    /**
     * Fills a group row from scratch, because any of these views may hold state from another group
     * in a recycled row. The avatar comes from the logo's small image when a logo exists,
     * otherwise from the photo list. The unread tip shows only when GroupManager reports more than
     * zero unread items. The top tag shows only when getTop is not 0.
     */
    private void bindGroup(GroupViewHolder holder, Group group) {
        // Made visible first because the member-count branch below may have hidden it for an
        // earlier group in this same row.
        holder.contentText.setVisibility(View.VISIBLE);
        // The listener is removed before the checkbox is touched, so no listener left from an
        // earlier use of the view can fire.
        holder.selectorCheckBox.setOnCheckedChangeListener(null);
        holder.selectorCheckBox.setVisibility(View.GONE);
        if (group.getLogo_img() != null) {
            holder.avatarView.setImage(group.getLogo_img().getLitimg());
        } else {
            holder.avatarView.setImage(group.getPhotoList());
        }
        int angelNum = GroupManager.getInstance(this.context).getUnreadCount(group.getId());
        if (angelNum > 0) {
            holder.messageTipText.setVisibility(View.VISIBLE);
        } else {
            holder.messageTipText.setVisibility(View.GONE);
        }
        if (group.getTop() == 0) {
            holder.tagText.setVisibility(View.GONE);
        } else {
            holder.tagText.setText(this.context.getString(R.string.grouplist_Top));
            holder.tagText.setVisibility(View.VISIBLE);
        }
        // The tag image is hidden only when getShowActivity is exactly 1; any other value shows
        // it.
        if (group.getShowActivity() == 1) {
            holder.tagImage.setVisibility(View.GONE);
        } else {
            holder.tagImage.setVisibility(View.VISIBLE);
        }
        holder.nameText.setText(group.getName());
        // When the member count is above 2000000 the content line is hidden. Otherwise it reads
        // the "shared with" string, the count and the "people" string, joined by single spaces.
        if (group.getMem_count() > 2000000) {
            holder.contentText.setVisibility(View.GONE);
        } else {
            String content = this.context.getString(R.string.grouplist_Sharedwith) + " " + group.getMem_count() + " " + this.context.getString(R.string.grouplist_people);
            holder.contentText.setText(content);
        }
        int unreadCount = group.getTopic_Count();
        // A topic count of 0 shows an empty string rather than "0". Any other value is shown as
        // its decimal text.
        if (unreadCount == 0) {
            holder.topicCountText.setText("");
        } else {
            holder.topicCountText.setText("" + unreadCount);
        }
        holder.optionText.setVisibility(View.GONE);
        holder.option2Text.setVisibility(View.GONE);
        holder.option3Text.setVisibility(View.GONE);
        // All three option texts are hidden and swiping is turned off, so the options panel cannot
        // be revealed in search results. adjustOptionsMargin still moves the panel out of sight.
        setSwipeEnabled(holder.rootView, false);
        adjustOptionsMargin(holder);
    }

    // Shifts the item container so the options panel sits just beyond the right edge
    private void adjustOptionsMargin(GroupViewHolder holder) {
        // Measures the options panel with UNSPECIFIED specs in both directions to get its natural
        // width, whatever its parent allows. It then sets the item container's right margin to
        // minus that width. Example: a panel measuring 180 pixels wide gives rightMargin -180,
        // which pushes the panel just past the right edge.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        holder.optionsLayout.measure(w, h);
        int mr = holder.optionsLayout.getMeasuredWidth();
        // The cast requires that itemContainer's parent uses margin-capable layout params. Setting
        // the params again afterwards requests a new layout with the changed margin.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.itemContainer
                .getLayoutParams();
        lp.rightMargin = -mr;
        holder.itemContainer.setLayoutParams(lp);
    }

    /**
     * Has effect only when the view is a ViewSwipeListItem; for any other root view the call does
     * nothing.
     */
    private void setSwipeEnabled(View view, boolean enable) {
        if (ViewSwipeListItem.class.isInstance(view)) {
            ViewSwipeListItem vsi = (ViewSwipeListItem) view;
            vsi.setSlideable(enable);
        }
    }

    /**
     * Title, author and position are hidden first, then title and author are filled from the
     * course and shown. The author line is shown even when teacherfactor is blank. The position
     * line appears only when a resolver is set, it returns a folder resource, and that folder's
     * name is not blank.
     */
    private void bindCourse(ResourceViewHolder holder, Course currentCourse, final Resource resource) {
        holder.titleText.setVisibility(View.GONE);
        holder.authorText.setVisibility(View.GONE);
        holder.positionText.setVisibility(View.GONE);
        this.loadAvatar(holder.iconAvatar, currentCourse.imageurl, R.drawable.ic_elnoren_default);

        String title = currentCourse.name;
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String teacherfactor = currentCourse.teacherfactor;
        holder.authorText.setText(teacherfactor);
        holder.authorText.setVisibility(View.VISIBLE);

        if (resourceResolver != null) {
            final Resource folderResource = resourceResolver.resolveResource(resource);
            if (folderResource != null) {
                FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
                if (folderInfo != null && !StringUtils.isBlank(folderInfo.getFolderName())) {
                    holder.positionText.setText(folderInfo.getFolderName());
                    holder.positionText.setVisibility(View.VISIBLE);
                    // This row's position text gets a ResourceOpenClickListener built from the
                    // adapter and the resolved folder resource.
                    holder.positionText.setOnClickListener(new ResourceOpenClickListener(this, folderResource));
                }
            }
        }
    }

    /**
     * Same as bindCourse, except that clazz.course may be null. In that case the avatar falls back
     * to the default drawable and the title is set to null. The author line is shown only when
     * teacherfactor is not blank.
     */
    private void bindClazz(ResourceViewHolder holder, Clazz clazz, final Resource resource) {
        holder.titleText.setVisibility(View.GONE);
        holder.authorText.setVisibility(View.GONE);
        holder.positionText.setVisibility(View.GONE);
        this.loadAvatar(holder.iconAvatar, clazz.course != null ? clazz.course.imageurl : null, R.drawable.ic_elnoren_default);

        String title = clazz.course != null ? clazz.course.name : null;
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String teacherfactor = clazz.course != null ? clazz.course.teacherfactor : null;
        if (!StringUtils.isBlank(teacherfactor)) {
            holder.authorText.setText(teacherfactor);
            holder.authorText.setVisibility(View.VISIBLE);
        }

        if (resourceResolver != null) {
            final Resource folderResource = resourceResolver.resolveResource(resource);
            if (folderResource != null) {
                FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
                if (folderInfo != null && !StringUtils.isBlank(folderInfo.getFolderName())) {
                    holder.positionText.setText(folderInfo.getFolderName());
                    holder.positionText.setVisibility(View.VISIBLE);
                    // Unlike bindCourse, this branch attaches a ResourceShareClickListener to the
                    // position text.
                    holder.positionText.setOnClickListener(new ResourceShareClickListener(this, folderResource));
                }
            }
        }
    }

    /**
     * Hides title, author and position, then dispatches on the concrete class returned by
     * getResourceInfo. Each type-specific binder shows only the views it fills. When no class
     * matches, nothing is shown except what earlier rows left in iconAvatar, because the avatar is
     * not reset here.
     */
    private void bindResource(ResourceViewHolder holder, Resource resource) {
        holder.authorText.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.GONE);
        holder.positionText.setVisibility(View.GONE);

        Object resourceInfo = ResourceUtils.getResourceInfo(resource);
        if (resourceInfo instanceof FolderInfo) {
            this.bindFolder(holder, resource, (FolderInfo) resourceInfo);
        } else if (resourceInfo instanceof AppInfo) {
            this.bindApp(holder, resource, (AppInfo) resourceInfo);
        } else if (resourceInfo instanceof RssChannelInfo) {
            this.bindRss(holder, resource, (RssChannelInfo) resourceInfo);
        } else if (resourceInfo instanceof ResVideo) {
            this.bindVideo(holder, resource, (ResVideo) resourceInfo);
        } else if (resourceInfo instanceof ResWeb) {
            this.bindWeb(holder, resource, (ResWeb) resourceInfo);
        } else if (resourceInfo instanceof Region) {
            this.bindRegion(holder, resource, (Region) resourceInfo);
        } else if (resourceInfo instanceof YunPan) {
            this.bindPan(holder, resource, (YunPan) resourceInfo);
        } else if (resourceInfo instanceof ResTopic) {
            this.bindTopic(holder, resource, (ResTopic) resourceInfo);
        } else if (resourceInfo instanceof ResNote) {
            this.bindNote(holder, resource, (ResNote) resourceInfo);
        }

        // The folder lookup runs after the type binder, so the position line is the same for every
        // resource type. Because it was hidden at the start, it stays hidden whenever the
        // resolver, the folder or its name is missing.
        if (resourceResolver != null) {
            final Resource folderResource = resourceResolver.resolveResource(resource);
            if (folderResource != null) {
                FolderInfo folderInfo = ResourceUtils.getFolderInfo(folderResource);
                if (folderInfo != null && !StringUtils.isBlank(folderInfo.getFolderName())) {
                    holder.positionText.setText(folderInfo.getFolderName());
                    holder.positionText.setVisibility(View.VISIBLE);
                    // Plain resources attach a ResourceSelectClickListener here, unlike the open
                    // and share listeners that the course and clazz rows use.
                    holder.positionText.setOnClickListener(new ResourceSelectClickListener(this, folderResource));
                }
            }
        }
    }

    /**
     * Always loads the folder logo first. For catalogue id "100000014" only the title is set. For
     * any other id, share type 0 and share type 2 swap the avatar for a fixed folder drawable
     * through setImageResource; any other share type keeps the logo.
     */
    private void bindFolder(ResourceViewHolder holder, Resource resource, FolderInfo folder) {
        String logo = folder.getLogopath();
        this.loadAvatar(holder.iconAvatar, logo, R.drawable.ic_elnoren_default);

        if (StringUtils.isEqual(resource.getCataid(), "100000014")) {
            String title = folder.getFolderName();
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);
        } else {
            if (folder.getShareType() == 0) {
                holder.iconAvatar.setImageResource(R.drawable.ic_folder_share);
            } else if (folder.getShareType() == 2) {
                holder.iconAvatar.setImageResource(R.drawable.ic_folder_private);
            }
            String title = folder.getFolderName();
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);

            holder.authorText.setVisibility(View.GONE);
        }
    }

    /**
     * Title comes from the app name. The fallback icon and author depend on the app's catalogue
     * id. For "0", "100000009" or "100000003", the fallback icon is picked by matching the app id
     * against "tushu" and against site ids read from string resources, and the author stays null.
     * For "100000001" the author comes from getAuthor, and for "100000006" from getUnit.
     */
    private void bindApp(ResourceViewHolder holder, Resource resource, AppInfo app) {
        String cataId = app.getCataId();

        String title = app.getName();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String author = null;

        String img = app.getLogoUrl();
        int defaultImg = R.drawable.ic_elnoren_default;
        if (StringUtils.isEqual(cataId, "0")
                || StringUtils.isEqual(cataId, "100000009")
                || StringUtils.isEqual(cataId, "100000003")) {
            if (StringUtils.isEqual(app.getAppId(), "tushu")) {
                defaultImg = R.drawable.home_icon_bookshelf;
            } else if (StringUtils.isEqual(app.getAppId(), this.context.getString(R.string.site_id_res_book_mark))) {
                defaultImg = R.drawable.ic_resource_bookmark;
            } else if (StringUtils.isEqual(app.getAppId(), this.context.getString(R.string.site_id_res_course))) {
                defaultImg = R.drawable.ic_resource_course;
            } else if (StringUtils.isEqual(app.getAppId(), this.context.getString(R.string.site_id_res_cloud))) {
                defaultImg = R.drawable.ic_resource_cloud;
            } else if (StringUtils.isEqual(app.getAppId(), this.context.getString(R.string.site_id_res_down))) {
                defaultImg = R.drawable.img_downloadcenter;
            }
        } else if (StringUtils.isEqual(cataId, "100000001")) {
            author = app.getAuthor();
        } else if (StringUtils.isEqual(cataId, "100000006")) {
            author = app.getUnit();
        }

        // The author view is made visible even when author is still null; setText(null) then shows
        // empty text.
        holder.authorText.setText(author);
        holder.authorText.setVisibility(View.VISIBLE);
        // The avatar is loaded last, so the fallback chosen above is used whenever the logo URL is
        // empty or fails to load.
        this.loadAvatar(holder.iconAvatar, img, defaultImg);
    }

    /**
     * Chooses what to show by the resource's catalogue id. "100000005" sets and shows the channel
     * name as the title. "100000011" shows the title with a play tag and the video owner as
     * author. "100000012" switches the fallback icon to the audio drawable and adds the play tag.
     * The image URL falls back from the logo URL to the image URL when the logo is empty.
     */
    private void bindRss(ResourceViewHolder holder, Resource resource, RssChannelInfo channel) {
        holder.titleText.setVisibility(View.GONE);

        holder.titleText.setVisibility(View.GONE);

        int defaultImg = R.drawable.ic_elnoren_default;
        if (StringUtils.isEqual(resource.getCataid(), "100000005")) {
            String title = channel.getChannel();
            holder.titleText.setText(title);
            holder.titleText.setVisibility(View.VISIBLE);
        } else  if (StringUtils.isEqual(resource.getCataid(), "100000011")) {
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
            holder.titleText.setVisibility(View.VISIBLE);

            String author = channel.getVideoOwner();
            holder.authorText.setText(author);
            holder.authorText.setVisibility(View.VISIBLE);
        } else if (StringUtils.isEqual(resource.getCataid(), "100000012")) {
            defaultImg = R.drawable.iv_audio_nomal;
            holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
        }

        String img = channel.getLogoUrl();
        if (StringUtils.isEmpty(img)) {
            img = channel.getImgUrl();
        }
        this.loadAvatar(holder.iconAvatar, img, defaultImg);
    }

    /**
     * Video rows always show the title with the play tag and the creator as author. That play tag
     * is why getView clears compound drawables before binding.
     */
    private void bindVideo(ResourceViewHolder holder, Resource resource, ResVideo video) {
        String img = video.getImgUrl();
        int defaultImg = R.drawable.ic_elnoren_default;
        this.loadAvatar(holder.iconAvatar, img, defaultImg);

        String title = video.getTitle();
        holder.titleText.setText(title);
        holder.titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_play_tag, 0);
        holder.titleText.setVisibility(View.VISIBLE);

        String author = video.getCreator();
        holder.authorText.setText(author);
        holder.authorText.setVisibility(View.VISIBLE);
    }

    /**
     * The author starts as an empty string and comes from SourceConfig only when one is present.
     * The author view is shown only for a non-empty value; otherwise it keeps the hidden state set
     * by bindResource.
     */
    private void bindWeb(ResourceViewHolder holder, Resource resource, ResWeb web) {
        String logo = web.getResLogo();
        int defaultImg = R.drawable.ic_resource_webview;
        this.loadAvatar(holder.iconAvatar, logo, defaultImg);

        String title = web.getResTitle();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String author = "";
        SourceConfig sourceConfig = web.getSourceConfig();
        if (sourceConfig != null) {
            author = sourceConfig.getAuthor();
        }
        if (!StringUtils.isEmpty(author)) {
            holder.authorText.setText(author);
            holder.authorText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Region rows use the app logo with the general default drawable and always show the creator
     * name.
     */
    private void bindRegion(ResourceViewHolder holder, Resource resource, Region region) {
        String logo = region.getAppLogo();
        int defaultImg = R.drawable.ic_elnoren_default;
        this.loadAvatar(holder.iconAvatar, logo, defaultImg);

        String title = region.getName();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String author = region.getCreatorName();
        holder.authorText.setText(author);
        holder.authorText.setVisibility(View.VISIBLE);
    }

    /**
     * Cloud items fall back to a dedicated file drawable when their icon URL is empty or cannot be
     * loaded.
     */
    private void bindPan(ResourceViewHolder holder, Resource resource, YunPan pan) {
        String logo = pan.getIcon();
        int defaultImg = R.drawable.cloud_file_defualt_pic;
        this.loadAvatar(holder.iconAvatar, logo, defaultImg);

        String title = pan.getName();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String author = pan.getAuthor();
        holder.authorText.setText(author);
        holder.authorText.setVisibility(View.VISIBLE);
    }

    /**
     * The logo is always null here, so loadAvatar always takes the empty branch and shows the
     * topic drawable without a network load.
     */
    private void bindTopic(ResourceViewHolder holder, Resource resource, ResTopic topic) {
        String logo = null;
        int defaultImg = R.drawable.ic_resource_topic;
        this.loadAvatar(holder.iconAvatar, logo, defaultImg);

        String title = topic.getTitle();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String creater = topic.getCreaterName();
        holder.authorText.setText(creater);
        holder.authorText.setVisibility(View.VISIBLE);
    }

    /**
     * As with topics, a null logo makes loadAvatar show the note drawable directly.
     */
    private void bindNote(ResourceViewHolder holder, Resource resource, ResNote note) {
        String logo = null;
        int defaultImg = R.drawable.ic_resource_note;
        this.loadAvatar(holder.iconAvatar, logo, defaultImg);

        String title = note.getTitle();
        holder.titleText.setText(title);
        holder.titleText.setVisibility(View.VISIBLE);

        String creater = note.getCreaterName();
        holder.authorText.setText(creater);
        holder.authorText.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the avatar visible and sets avatar type 3 on every call, since a recycled view may
     * hold another value. An empty or null URL shows the given drawable at once. Otherwise the URL
     * goes through ImageDisplayUtil.buildImageUrl with 100, 100 and 1, and the given drawable is
     * passed to loadImage as the fallback.
     */
    private void loadAvatar(GroupAvatar iconAvatar, String img, int defaultImg) {
        iconAvatar.setVisibility(View.VISIBLE);
        iconAvatar.setAvatarType(3);
        if (StringUtils.isEmpty(img)) {
            iconAvatar.setImageResource(defaultImg);
        } else {
            img = ImageDisplayUtil.buildImageUrl(img, 100, 100, 1);
            iconAvatar.loadImage(img, defaultImg);
        }
    }

    /**
     * The text is hidden, filled from the pair's name and shown again. A new
     * SeparatorMoreClickListener carrying this pair replaces the old one, so a recycled row never
     * keeps the previous row's label in its listener.
     */
    private void bindMoreSeparator(MoreViewHolder holder, CodeNamePair moreLabel) {
        holder.separatorText.setVisibility(View.GONE);

        String separator = moreLabel.getName();
        holder.separatorText.setText(separator);
        holder.separatorText.setVisibility(View.VISIBLE);

        holder.separatorText.setOnClickListener(new SeparatorMoreClickListener(this, moreLabel));
    }

    /**
     * Sets the header name and a count taken from the count-only lists, chosen by code. BOOK_ROOM
     * uses bookRoomResources, COURSE uses courseResources and GROUP uses groups. NOTE adds
     * noteBooks and notes, so 2 notebooks and 5 notes give "(7)". Every other code, CONTACT
     * included, uses moreContacts. The divider is hidden only for the header at position 0, so the
     * first header in the list has no line above it.
     */
    private void bindSeparator(SeparatorViewHolder holder, CodeNamePair moreLabel, int position) {
        holder.separatorText.setVisibility(View.GONE);
        holder.dividerView.setVisibility(View.GONE);

        String separator = moreLabel.getName();
        holder.separatorText.setText(separator);

        holder.countText.setVisibility(View.GONE);
        if (moreLabel.getCode() == SeparatorId.BOOK_ROOM.ordinal()) {
            holder.countText.setText("(" + this.bookRoomResources.size() + ")");
        } else if (moreLabel.getCode() == SeparatorId.COURSE.ordinal()) {
            holder.countText.setText("(" + this.courseResources.size() + ")");
        } else if (moreLabel.getCode() == SeparatorId.GROUP.ordinal()) {
            holder.countText.setText("(" + this.groups.size() + ")");
        } else if (moreLabel.getCode() == SeparatorId.NOTE.ordinal()) {
            holder.countText.setText("(" + (this.noteBooks.size() + this.notes.size()) + ")");
        } else {
            holder.countText.setText("(" + this.moreContacts.size() + ")");
        }
        holder.countText.setVisibility(View.VISIBLE);

        if (position == 0) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.separatorText.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setContactSelectListener(ContactSelectListener contactSelectListener) {
        this.contactSelectListener = contactSelectListener;
    }

    /**
     * Should be set before rows are bound, because bind methods read the resolver while binding
     * and do not revisit rows that are already drawn.
     */
    public void setResourceResolver(ResourceResolver resourceResolver) {
        this.resourceResolver = resourceResolver;
    }

    /**
     * Ordinals double as view type ids, so constants may be reordered or added, but
     * getItemViewType and getView must still agree on them.
     */
    private enum ItemType {
        COMMON_SEPARATOR,
        MORE_SEPARATOR,
        RESOURCE,
        NOTE,
        NOTEBOOK,
        GROUP,
        CONTACT,
    }

    /**
     * resolveResource may return null to mean that no folder line is shown. bindCourse, bindClazz
     * and bindResource each call it once per bind.
     */
    public interface ResourceResolver {
        Resource resolveResource(Resource resource);

        void onResourceSelected(Resource resource);
    }

    public interface ItemClickListener {
        void onSeparatorClick(CodeNamePair separator);
    }

    public interface ContactSelectListener {
        void onContactChecked(ContactPersonInfo person, boolean isChecked);
    }

    /**
     * Looks up the separator text, count text and divider views once per inflated header row, so
     * rebinding avoids findViewById.
     */
    static class SeparatorViewHolder {
        TextView separatorText;
        TextView countText;
        View dividerView;

        SeparatorViewHolder(View convertView) {
            separatorText = (TextView) convertView.findViewById(R.id.tv_separator);
            dividerView = convertView.findViewById(R.id.divide_view);
            countText = (TextView) convertView.findViewById(R.id.tv_count);
        }
    }

    static class MoreViewHolder {
        TextView separatorText;

        MoreViewHolder(View convertView) {
            separatorText = (TextView) convertView.findViewById(R.id.tv_separator);
        }
    }

    /**
     * Caches every view of the group row layout. itemContainer and nameText are looked up with ids
     * from the bookstore resource class, and the rest with this module's ids. rootView keeps the
     * inflated view so setSwipeEnabled can check its class.
     */
    static class GroupViewHolder {
        View rootView;
        LinearLayout itemContainer;
        CheckBox selectorCheckBox;
        RelativeLayout avatarLayout;
        GroupAvatar avatarView;
        TextView messageTipText;
        TextView nameText;
        TextView contentText;
        TextView topicCountText;
        TextView tagText;
        ImageView tagImage;
        LinearLayout optionsLayout;
        TextView optionText;
        TextView option2Text;
        TextView option3Text;

        GroupViewHolder(View view) {
            rootView = view;
            itemContainer = (LinearLayout) view.findViewById(com.fanzhou.bookstore.R.id.itemContainer);
            selectorCheckBox = (CheckBox) view.findViewById(R.id.cb_selector);
            avatarLayout = (RelativeLayout) view.findViewById(R.id.rl_avatar);
            avatarView = (GroupAvatar) view.findViewById(R.id.ga_avatar);
            messageTipText = (TextView) view.findViewById(R.id.tv_message_tip);
            nameText = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_name);
            contentText = (TextView) view.findViewById(R.id.tv_content);
            topicCountText = (TextView) view.findViewById(R.id.tv_topic_count);
            tagText = (TextView) view.findViewById(R.id.tv_tag);
            tagImage = (ImageView) view.findViewById(R.id.iv_tag2);
            optionsLayout = (LinearLayout) view.findViewById(R.id.ll_options);
            optionText = (TextView) view.findViewById(R.id.tv_option);
            option2Text = (TextView) view.findViewById(R.id.tv_option2);
            option3Text = (TextView) view.findViewById(R.id.tv_option3);
        }
    }

    /**
     * The title id comes from the bookstore resource class, and the other ids from this module's
     * resources. All are looked up once when the row is inflated.
     */
    static class ResourceViewHolder {
        GroupAvatar iconAvatar;
        TextView titleText;
        TextView authorText;
        ImageView folderIcon;
        TextView positionText;

        ResourceViewHolder(View view) {
            titleText = (TextView) view.findViewById(com.fanzhou.bookstore.R.id.tv_title);
            authorText = (TextView) view.findViewById(R.id.tv_author);
            positionText = (TextView) view.findViewById(R.id.tv_resource_position);
            iconAvatar = (GroupAvatar) view.findViewById(R.id.ga_icon);
            folderIcon = (ImageView) view.findViewById(R.id.iv_folder);
        }
    }

}
