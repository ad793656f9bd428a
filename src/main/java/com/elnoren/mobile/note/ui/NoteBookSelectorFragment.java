/*
 * Lists notebooks under an optional parent so the user can pick one, and returns it to the host
 * activity as a one-item "selectedNotebooks" list with RESULT_OK. Arguments read in onCreateView
 * set the parent, an opened-state filter, the current cid, and whether the list is embedded in a
 * search screen. Outside search mode, refreshNoteBooks fills the shared noteBooks list from
 * NoteBookDao, then filters and sorts it and prepends a root or parent entry; in search mode,
 * searchNoteBooks fills it instead. A row's next button opens a nested selector, and that
 * selector's OK result is passed straight up.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.ui.ForwardTask;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteForwarder;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class NoteBookSelectorFragment extends BaseFragment2 implements NoteBookSelectorAdapter.OnNoteBookClickListener {

    private static final int REQUEST_SEARCH_NOTEBOOK = 0xFF18; // 65304
    private static final int REQUEST_SELECT_NOTEBOOK = 0xFF20; // 65312

    private NoteBookSelectorAdapter adapter;

    private ListView listView;

    private List<NoteBook> noteBooks;
    private NoteBookDao noteBookManager;
    private Handler handler;

    private Button leftButton;
    private Button rightButton;
    private TextView titleView;

    /**
     * Set in onAttach and used by the package's click listeners to reach the host activity.
     */
    FragmentActivity activity;

    private NoteForwarder loader;
    private int from;
    private NoteBook parentNoteBook;

    private NoteSorter listHelper;
    private String currentCid;// 当前所在笔记的cid
    private String title;
    private boolean fromSearch;

    private View loadingView;
    private View loadingView2;
    private View reloadView;
    /**
     * Never null once onCreateView has run. SearchClickListener clones it for the search screen.
     */
    Bundle arguments;

    private int sourceType;

    private View searchBar;

    /**
     * Maps each listed cid to a random UUID string. Entries are added on every refresh and never
     * removed, and SearchClickListener passes the map to the search screen wrapped in a
     * SerializedMap.
     */
    Map<String, String> uuidMap = new HashMap<String, String>();

    /**
     * -1 means no filtering. Any other value keeps only notebooks whose state matches it, with
     * every positive state counted as 1.
     */
    private int openedState = -1;
    
    private static final int REQUEST_EDIT_NOTEBOOK = 0xFF22; // 65314

    public static NoteBookSelectorFragment newInstance(Bundle args) {
        NoteBookSelectorFragment fragment = new NoteBookSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = getActivity();
        handler = new Handler();

        // This same list instance is handed to the adapter in onCreateView. Afterwards it is only
        // changed in place, followed by notifyDataSetChanged.
        noteBooks = new ArrayList<NoteBook>();
        noteBookManager = NoteBookDao.getInstance(this.activity);

        listHelper = new NoteSorter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notebook_selector, null);
        arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
        }
        from = arguments.getInt("from");
        fromSearch = arguments.getBoolean("from_search");
        parentNoteBook = arguments.getParcelable("pNoteBook");
        
        // If "curNoteBookCid" is absent or null, the cid becomes "-2". That differs from the root
        // entry's "-1", so nothing is grayed or ignored unless a listed cid is "-2".
        openedState = arguments.getInt("openedState",-1);
        currentCid = arguments.getString("curNoteBookCid", "-2");
        title = arguments.getString("title");
        sourceType = arguments.getInt(CommonConstants.KEY_SOURCE);

        loader = new NoteForwarder(activity, arguments);
        loader.setListener(new ShareRangeCallback());

        adapter = new NoteBookSelectorAdapter(activity, noteBooks);
        adapter.setOnNoteBookClickListener(this);
        adapter.setCurrentCid(currentCid);
        initViews(view);


        // initViews has already set the default title, so a title passed in the arguments is
        // applied afterwards to override it.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        listView.setAdapter(adapter);

        // In search mode the search screen supplies rows through searchNoteBooks, and touching the
        // list only hides the keyboard. Otherwise the list loads here and loads again in every
        // onResume.
        if (fromSearch) {
            listView.setOnTouchListener(new NoteBookTouchListener(this));
        } else {
            refreshNoteBooks();
        }

        return view;
    }

    private void initViews(View rootView) {

        // When embedded in search, the toolbar is hidden and no search bar header is added.
        if (fromSearch) {
            rootView.findViewById(R.id.viewToolbar).setVisibility(View.GONE);
        }

        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new BackClickListener(this));

        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText("转发");

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setBackgroundResource(R.drawable.create_folder);
        rightButton.setOnClickListener(new CreateFolderClickListener(this));

        listView = (ListView) rootView.findViewById(R.id.lvNoteBook);
        if (!fromSearch) {
            rightButton.setVisibility(View.VISIBLE);

            searchBar = LayoutInflater.from(activity).inflate(
                    R.layout.search_bar_normal, null);
            searchBar.setOnClickListener(new SearchClickListener(this));
            // The search bar becomes a list header, so raw ListView positions are offset by one
            // while it is present.
            if(sourceType != CommonConstants.SOURCE_WITHOUT_SEARCH) {
                listView.addHeaderView(searchBar);
            }
        }
        listView.setOnItemClickListener(new ItemClickListener());

        loadingView = rootView.findViewById(R.id.viewLoading);
        loadingView2 = rootView.findViewById(R.id.viewLoading2);
        reloadView = rootView.findViewById(R.id.viewReload);
        reloadView.setOnClickListener(new ReloadClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!fromSearch) {
            refreshNoteBooks();
        }
    }

    /**
     * Opens NoteBookEditActivity under the current parent with the same opened state.
     * onActivityResult has no branch for REQUEST_EDIT_NOTEBOOK; the list is reloaded by onResume
     * when this fragment resumes.
     */
    final void startEditActivity() {
        Intent intent = new Intent(activity, NoteBookEditActivity.class);
        intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_NOTEBOOK_SELECT);
        if (parentNoteBook != null) {
            intent.putExtra("pNoteBook", parentNoteBook);
        }
        intent.putExtra("openedState", openedState);
        getActivity().startActivityForResult(intent, REQUEST_EDIT_NOTEBOOK);

    }

    final void refreshNoteBooks() {
        noteBooks.clear();

            String cid = null;
            if (parentNoteBook != null) {
                cid = parentNoteBook.getCid();
            }

            // Lists the children of the parent notebook, or passes a null cid when there is no
            // parent.
            List<NoteBook> nbList = noteBookManager.listSubNoteBooks(cid);
            // keep only notebooks whose shared state matches the requested one
            if(openedState != -1 && nbList != null) {
                // The loop walks backwards so that removing an element does not skip the next one.
                // Every positive state collapses to 1 before comparing. For example, openedState 1
                // keeps states 1, 2 and 3 and drops 0, while openedState 0 keeps only state 0.
                for(int i = nbList.size()-1; i >=0; i--) {
                    NoteBook nb = nbList.get(i);
                    
                    int mOpenedState = (nb.getOpenedState() > 0?1:nb.getOpenedState());
                    
                    if(mOpenedState != openedState) {
                        nbList.remove(i);
                    }
                    
                    
                }
            
            }
            
            if (nbList != null) {
                for (NoteBook nb : nbList) {
                    // Only notebooks with a version above 0 are listed. Each kept cid gets a fresh
                    // UUID that replaces any earlier one.
                    if (nb.getVersion() > 0) {
                        noteBooks.add(nb);
                        uuidMap.put(nb.getCid(), UUID.randomUUID().toString());
                    }
                }

            }
            listHelper.fixSortOrder(noteBooks);

            // A root entry with cid "-1", a negative state and no icon heads the top-level list.
            // It is left out when the filter asks for shared notebooks, that is, when openedState
            // is above 0.
            if (openedState <=0 && parentNoteBook == null) {
                NoteBook book = new NoteBook();
                String bookCid = "-1";
                book.setCid(bookCid);
                book.setName("根目录");
                book.setOpenedState(-1);
                book.setShowIcon(false);
                uuidMap.put(bookCid, UUID.randomUUID().toString());
                noteBooks.add(0, book);
            }

            // Inside a parent, a copy of the parent goes first, so the parent itself can be tapped
            // as the destination. Because it has no icon, it also shows no sharing text.
            if (parentNoteBook != null) {
                NoteBook book = new NoteBook();
                book.setCid(parentNoteBook.getCid());
                book.setName(parentNoteBook.getName());
                book.setShowIcon(false);
                uuidMap.put(parentNoteBook.getCid(), UUID.randomUUID().toString());
                noteBooks.add(0, book);
            }
            adapter.notifyDataSetChanged();
    }
    
    /**
     * Opens a nested selector for the clicked notebook with this screen's arguments minus
     * "from_search", so the nested screen shows its toolbar and loads its own list. Its OK result
     * then finishes this selector too, through onActivityResult.
     */
    @Override
    public void onNoteBookClick(NoteBook notebook) {
        Intent intent = new Intent(activity, NoteBookSelectorFragment.class);
        Bundle bundle = new Bundle();
        Bundle args = getArguments();
        if(args != null) {
            bundle.putAll(args);
            bundle.remove("from_search");
        }
        bundle.putParcelable("pNoteBook", notebook);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_SELECT_NOTEBOOK);

    }
    
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition resolves the position through the list's wrapped adapter, so the
            // search bar header does not shift which notebook is picked. Tapping the current
            // notebook does nothing.
            NoteBook nb = (NoteBook) parent.getItemAtPosition(position);
            if(nb.getCid().equals(currentCid)){
                return;
            }
            returnSelectedNoteBook(nb);
            
        }

    }    

    private void returnSelectedNoteBook(NoteBook noteBook) {
        ArrayList<NoteBook> nbList = new ArrayList<NoteBook>();
        nbList.add(noteBook);
        Bundle result = new Bundle();
        result.putParcelableArrayList("selectedNotebooks",nbList);

        Intent intent = new Intent();
        intent.putExtras(result);

        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void searchNoteBooks(String kw) {
        // An empty keyword leaves the list unchanged. Search results get no root or parent entry
        // and add nothing to uuidMap.
        if (StringUtils.isEmpty(kw)) {
            return;
        }

        kw = kw.trim();
        List<NoteBook> list = noteBookManager.searchNoteBooks(kw);
        updateList(list);
    }

    /**
     * Sorts the list first, then replaces the shared list's contents in place so the adapter sees
     * the new rows.
     */
    private void updateList(List<NoteBook> list) {
        listHelper.fixSortOrder(list);
        noteBooks.clear();
        noteBooks.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives progress from the NoteForwarder. While a task runs, the create button is disabled
     * and the second loading view is shown. On success the host activity finishes with RESULT_OK
     * and no data.
     */
    private final class ShareRangeCallback implements ForwardTask.Callback {

        @Override
        public void onStart() {
            rightButton.setEnabled(false);
            loadingView2.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            rightButton.setEnabled(true);
            loadingView2.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess() {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Search results and nested-selection results are both passed up unchanged, so a pick made
        // deeper or in search also ends this selector. Cancelled results keep it open.
        if (requestCode == REQUEST_SEARCH_NOTEBOOK && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        } else if (requestCode == REQUEST_SELECT_NOTEBOOK && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }

    }

    /**
     * Needs the focused view's window token. When nothing has focus, it returns without hiding
     * anything.
     */
    final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }
}
