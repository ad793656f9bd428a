/*
 * Fills a sectioned list for a trimmed keyword from five sources, each with its own group of
 * lists: a full source list, all matches, a preview of at most three rows, and a title list and a
 * "more" list that each hold zero or one row. The adapter is given these same list objects, so a
 * section changes by refilling its lists and calling notifyDataSetChanged. Each section's filter
 * runs on its own thread, and a boolean flag keeps a second one from starting while the first
 * runs. Contacts are read from the store once, and after that every search goes to
 * ContactSearcher.
 */
package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginNavigator;
import com.elnoren.mobile.main.ContactSearcher;
import com.elnoren.mobile.main.FriendResourcePresenter;
import com.elnoren.mobile.main.ResourcePresenter;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.ui.NoteListResultActivity;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.common.CodeNamePair;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's own content for one keyword, in sections of at most three rows each with
 * a "more" row that opens the section's own search: resources (the resource list), courses, groups,
 * notebooks and notes (the note store), and contacts (the contact store, then the server). Each
 * source is loaded once and filtered off the main thread; a keyword typed during a filter is
 * searched next.
 */
public class MineSearchFragment extends BaseFragment {

    /** The rows that head and close the sections (their CodeNamePair code is the ordinal). */
    public enum SeparatorId {
        /**
         * The ordinals, which depend on this order, are the codes of the separator rows, so
         * reordering the constants changes those codes.
         */
        BOOK_ROOM, MORE_RESOURCE, COURSE, MORE_COURSE, NOTE, MORE_NOTE, GROUP, MORE_GROUP, CONTACT, MORE_CONTACT
    }

    /** Hears a search's results. */
    public interface SearchResultListener<T> {
        void onSearchResult(List<T> results);
    }

    /** Hears a source's items, loaded for searching. */
    public interface DataCallback<T> extends SearchResultListener<T> {
        void onDataLoaded(List<T> items);

        /**
         * Forwarding to onDataLoaded lets a DataCallback be passed wherever a SearchResultListener
         * is expected.
         */
        @Override
        default void onSearchResult(List<T> results) {
            onDataLoaded(results);
        }
    }

    /**
     * With 5 matches, 3 rows are shown plus a "more" row; with exactly 3, there are 3 rows and no
     * "more" row.
     */
    static final int PREVIEW_SIZE = 3;

    /**
     * It starts empty, so the no-result tip stays hidden until a keyword is typed.
     */
    String keyword = "";
    final Handler handler = new Handler();
    MineSearchAdapter adapter;
    NoteDao noteDao;

    /**
     * The full resource list is the source, and resolveResource also searches it for folders.
     */
    final List<Resource> resourceList = new ArrayList<>();
    final List<Resource> matchedResources = new ArrayList<>();
    final List<Resource> shownResources = new ArrayList<>();
    final List<CodeNamePair> resourceTitleList = new ArrayList<>();
    final List<CodeNamePair> resourceMoreList = new ArrayList<>();
    CodeNamePair resourceTitle;
    CodeNamePair resourceMore;
    /**
     * Stays true while a resource filter thread runs, which stops searchResources from starting
     * another.
     */
    boolean searchingResource;

    final List<Resource> courseList = new ArrayList<>();
    final List<Resource> matchedCourses = new ArrayList<>();
    final List<Resource> shownCourses = new ArrayList<>();
    final List<CodeNamePair> courseTitleList = new ArrayList<>();
    final List<CodeNamePair> courseMoreList = new ArrayList<>();
    CodeNamePair courseTitle;
    CodeNamePair courseMore;
    boolean searchingCourse;

    final List<Group> groupList = new ArrayList<>();
    final List<Group> matchedGroups = new ArrayList<>();
    final List<Group> shownGroups = new ArrayList<>();
    final List<CodeNamePair> groupTitleList = new ArrayList<>();
    final List<CodeNamePair> groupMoreList = new ArrayList<>();
    CodeNamePair groupTitle;
    CodeNamePair groupMore;
    boolean searchingGroup;

    final List<NoteBook> matchedNoteBooks = new ArrayList<>();
    final List<NoteBook> shownNoteBooks = new ArrayList<>();
    final List<Note> matchedNotes = new ArrayList<>();
    final List<Note> shownNotes = new ArrayList<>();
    final List<CodeNamePair> noteTitleList = new ArrayList<>();
    final List<CodeNamePair> noteMoreList = new ArrayList<>();
    CodeNamePair noteTitle;
    CodeNamePair noteMore;
    boolean searchingNote;

    final List<ContactPersonInfo> contactList = new ArrayList<>();
    final List<ContactPersonInfo> matchedContacts = new ArrayList<>();
    final List<ContactPersonInfo> shownContacts = new ArrayList<>();
    final List<CodeNamePair> contactTitleList = new ArrayList<>();
    final List<CodeNamePair> contactMoreList = new ArrayList<>();
    CodeNamePair contactTitle;
    CodeNamePair contactMore;
    /**
     * Becomes true once the store's contacts have arrived; loadingContacts covers the time the
     * read is still running.
     */
    boolean contactsLoaded;
    boolean loadingContacts;

    private ListView listView;
    private TextView noResultView;
    private ResourcePresenter coursePresenter;
    private FriendResourcePresenter resourcePresenter;
    private GroupListLoader groupLoader;
    private ContactSearcher contactSearcher;
    private ResourceOpener resourceOpener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_search, container, false);
        listView = (ListView) view.findViewById(R.id.lv_mine_search);
        noResultView = (TextView) view.findViewById(R.id.tv_mine_search_none);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        noteDao = NoteDao.getInstance(getActivity());
        resourceOpener = new ResourceOpener(getActivity());
        resourceTitle = new CodeNamePair(SeparatorId.BOOK_ROOM.ordinal(), getString(R.string.mine_search_resource));
        resourceMore = new CodeNamePair(SeparatorId.MORE_RESOURCE.ordinal(), getString(R.string.mine_search_more_resource));
        courseTitle = new CodeNamePair(SeparatorId.COURSE.ordinal(), getString(R.string.mine_search_course));
        courseMore = new CodeNamePair(SeparatorId.MORE_COURSE.ordinal(), getString(R.string.mine_search_more_course));
        groupTitle = new CodeNamePair(SeparatorId.GROUP.ordinal(), getString(R.string.mine_search_group));
        groupMore = new CodeNamePair(SeparatorId.MORE_GROUP.ordinal(), getString(R.string.mine_search_more_group));
        noteTitle = new CodeNamePair(SeparatorId.NOTE.ordinal(), getString(R.string.mine_search_note));
        noteMore = new CodeNamePair(SeparatorId.MORE_NOTE.ordinal(), getString(R.string.mine_search_more_note));
        contactTitle = new CodeNamePair(SeparatorId.CONTACT.ordinal(), getString(R.string.mine_search_contact));
        contactMore = new CodeNamePair(SeparatorId.MORE_CONTACT.ordinal(), getString(R.string.mine_search_more_contact));

        // The adapter keeps references to these list objects, which is why the fields are final
        // and must be refilled rather than replaced.
        adapter = new MineSearchAdapter(getActivity(), matchedResources, shownResources, resourceTitleList,
                resourceMoreList, courseTitleList, matchedCourses, shownCourses, courseMoreList, groupTitleList,
                matchedGroups, shownGroups, groupMoreList, noteTitleList, matchedNotes, shownNotes,
                matchedNoteBooks, shownNoteBooks, noteMoreList, contactTitleList, matchedContacts, shownContacts,
                contactMoreList);
        adapter.setItemClickListener(new MoreSectionClickCallback(this));
        adapter.setContactSelectListener(new FriendValidationCallback(this));
        adapter.setResourceResolver(new SearchResourceCallback(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SearchResultItemClickListener(this));

        // The loaders start only after the adapter and the lists exist, since their callbacks
        // write into those lists.
        coursePresenter = new ResourcePresenter(getActivity(), new ResourceListResultCallback(this));
        resourcePresenter = new FriendResourcePresenter(new ResourceCacheResultCallback(this), getActivity());
        groupLoader = new GroupListLoader(new GroupResultCallback(this), getActivity());
        contactSearcher = new ContactSearcher(getActivity(), new ContactSearchResultListener(), getLoaderManager());
        coursePresenter.start();
        resourcePresenter.start();
        groupLoader.startLoading();
        updateResultView();
    }

    /** Searches every section for the keyword; an empty keyword clears the results. */
    public void search(String keyword) {
        // Null becomes "", and trimming turns "  math " into "math" and "   " into "", which
        // clears every section.
        this.keyword = keyword == null ? "" : keyword.trim();
        searchResources(this.keyword);
        searchCourses(this.keyword);
        searchGroups(this.keyword);
        searchNotes(this.keyword);
        searchContacts(this.keyword);
    }

    final void searchResources(String keyword) {
        // An empty keyword clears the section at once. A non-empty one starts a filter only if
        // none is running, and that filter is given the keyword it started with.
        if (StringUtils.isEmpty(keyword)) {
            clear(matchedResources, shownResources, resourceTitleList, resourceMoreList);
        } else if (!searchingResource) {
            searchingResource = true;
            new Thread(new ResourceContentFilterTask(this, keyword)).start();
        }
    }

    final void searchCourses(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            clear(matchedCourses, shownCourses, courseTitleList, courseMoreList);
        } else if (!searchingCourse) {
            searchingCourse = true;
            new Thread(new ResourceKeywordFilterTask(this, keyword)).start();
        }
    }

    final void searchGroups(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            clear(matchedGroups, shownGroups, groupTitleList, groupMoreList);
        } else if (!searchingGroup) {
            searchingGroup = true;
            new Thread(new GroupKeywordFilterTask(this, keyword)).start();
        }
    }

    final void searchNotes(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            // Notebook matches are cleared along with the notes, because the note section shows
            // both.
            matchedNoteBooks.clear();
            clear(matchedNotes, shownNotes, noteTitleList, noteMoreList);
            shownNoteBooks.clear();
        } else if (!searchingNote) {
            searchingNote = true;
            new Thread(new NoteSearchTask(this, keyword)).start();
        }
    }

    /** The contact store is read once before the first contact search. */
    final void searchContacts(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            clear(matchedContacts, shownContacts, contactTitleList, contactMoreList);
        } else if (contactsLoaded) {
            // Once loaded, the search is passed to ContactSearcher, and its results come back
            // through ContactSearchResultListener.
            contactSearcher.search(keyword);
        } else if (!loadingContacts) {
            loadingContacts = true;
            // The callback and manager are made before the thread starts, so the thread never
            // calls getActivity.
            final DataCallback<ContactPersonInfo> callback = new ContactResultCallback(this);
            final ContactManager contactManager = ContactManager.getInstance(getActivity());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<ContactPersonInfo> contacts = contactManager.getAllContacts();
                    // The contacts are posted back through the handler, so ContactResultCallback
                    // gets them on the handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onDataLoaded(contacts);
                        }
                    });
                }
            }).start();
        }
    }

    private <T> void clear(List<T> matched, List<T> shown, List<CodeNamePair> titles, List<CodeNamePair> more) {
        matched.clear();
        shown.clear();
        titles.clear();
        more.clear();
        // Before onActivityCreated the adapter is null, so the lists are cleared without notifying
        // anything.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateResultView();
        }
    }

    /** Shows the list, or the no-result tip when a keyword found nothing. */
    final void updateResultView() {
        if (noResultView == null) {
            return;
        }
        // For example, keyword "x" with no rows shows the tip, while an empty keyword always hides
        // it.
        boolean empty = adapter == null || adapter.getCount() == 0;
        noResultView.setVisibility(empty && !StringUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
    }

    /** The folder the resource is kept in, from the resource list, or null. */
    final Resource resolveResource(Resource resource) {
        // Scans the whole list in order and returns the first folder entry whose folder info has
        // the same cfid. An empty list returns null.
        for (Resource candidate : resourceList) {
            if (StringUtils.isEqual(candidate.getCataid(), ResourceUtils.CATA_FOLDER)) {
                FolderInfo folder = ResourceUtils.getFolderInfo(candidate);
                if (folder != null && folder.getCfid() == resource.getCfid()) {
                    return candidate;
                }
            }
        }
        return null;
    }

    final void openResource(Resource resource) {
        resourceOpener.openResourceDefault(resource);
    }

    final void openGroup(Group group) {
        GroupDetailLauncher.launch(getActivity(), group.getId(), group.getBbsid(), group.getName());
    }

    final void openNoteBook(NoteBook noteBook) {
        Bundle args = new Bundle();
        // NoteListResultActivity gets the notebook's cid and name inside one bundle under "args".
        args.putString("noteBookCid", noteBook.getCid());
        args.putString("noteBookName", noteBook.getName());
        Intent intent = new Intent(getActivity(), NoteListResultActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    final void openNote(Note note) {
        Intent intent = new Intent(getActivity(), ShowNoteActivity.class);
        intent.putExtra("noteId", note.getCid());
        intent.putExtra("notebookCid", note.getNotebookCid());
        startActivity(intent);
    }

    final void openContact(ContactPersonInfo person) {
        LoginNavigator.openUserProfile(getActivity(), person.getUid(), person.getPuid());
    }

    /** A friend added or removed elsewhere shows at once on the contact rows. */
    void refreshContacts() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is null if onActivityCreated never ran. All three loaders are created
        // together, so this one check covers all of them.
        if (coursePresenter != null) {
            coursePresenter.stop();
            resourcePresenter.stop();
            groupLoader.stopListening();
        }
        super.onDestroy();
    }

    /** The contact search's results: the same three-row preview as the other sections. */
    private class ContactSearchResultListener implements SearchResultListener<ContactPersonInfo> {
        @Override
        public void onSearchResult(List<ContactPersonInfo> results) {
            // Results that arrive after the keyword was cleared are dropped, so a cleared section
            // does not appear again.
            if (StringUtils.isEmpty(keyword)) {
                return;
            }
            matchedContacts.clear();
            matchedContacts.addAll(results);
            shownContacts.clear();
            // addAll copies the rows out of the subList view, so shownContacts does not depend on
            // results afterwards.
            shownContacts.addAll(results.size() > PREVIEW_SIZE ? results.subList(0, PREVIEW_SIZE) : results);
            contactTitleList.clear();
            contactMoreList.clear();
            // The title is added only when there are rows, so an empty result adds no heading.
            if (!shownContacts.isEmpty()) {
                contactTitleList.add(contactTitle);
            }
            if (results.size() > PREVIEW_SIZE) {
                contactMoreList.add(contactMore);
            }
            adapter.notifyDataSetChanged();
            updateResultView();
        }
    }
}
