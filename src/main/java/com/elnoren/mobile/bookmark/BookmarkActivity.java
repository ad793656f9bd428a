/*
 * Lists the saved bookmarks. A loader reads them, and onLoadFinished sorts them into the list the
 * adapter shows. Row taps go to a BookmarkActionListener built with this fragment. The title-bar
 * right button toggles edit mode, which swaps both its text and its listener. A delete goes to the
 * database first and only then leaves the list, and the empty view follows the list after each
 * load and each delete.
 */
package com.elnoren.mobile.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.bookmark.database.BookmarkDbHelper;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My bookmarks (a fragment, shown by BookMarkActivity or inside other screens): newest first; a
 * bookmark of an offline course opens its page from the downloaded package, any other opens its
 * resource; in edit mode each can be deleted.
 */
public class BookmarkActivity extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Bookmark>> {
    private static final int LOADER_BOOKMARKS = 0x5b0;
    /**
     * Handed to the adapter and changed in place, followed by notifyDataSetChanged.
     */
    private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    private BookmarkAdapter adapter;
    private BookmarkDbHelper bookmarkDb;
    private Button rightButton;
    private View emptyView;
    ResourceOpener resourceHandler;

    public static BookmarkActivity newInstance() {
        return new BookmarkActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        bookmarkDb = new BookmarkDbHelper(getActivity());
        resourceHandler = new ResourceOpener(getActivity());
        ((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.downloadcenter_bookmark);
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        rightButton = (Button) view.findViewById(R.id.btnRight);
        emptyView = view.findViewById(R.id.tv_empty);
        adapter = new BookmarkAdapter(getActivity(), bookmarks);
        adapter.setListener(new BookmarkActionListener(this));
        ((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
        // Must come after the adapter and rightButton are set, since setEditMode uses both. It
        // starts the screen out of edit mode.
        setEditMode(false);
        // Started when the view is built; the results arrive in onLoadFinished.
        getLoaderManager().initLoader(LOADER_BOOKMARKS, null, this);
        return view;
    }

    /** In edit mode the rows show delete buttons and the right button ends the mode. */
    void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        rightButton.setText(editMode ? R.string.bookmark_done : R.string.bookmark_edit);
        // The right button's listener is replaced on each switch, so it always matches the current
        // mode.
        if (editMode) {
            rightButton.setOnClickListener(new BookmarkClickListener(this));
        } else {
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setEditMode(true);
                }
            });
        }
    }

    void confirmDeleteBookmark(Bookmark bookmark) {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getString(R.string.bookmark_delete_confirm));
        dialog.setPositiveButton(getString(R.string.downloadres_chapterDownload_delete), new ConfirmDeleteListener(this, bookmark));
        dialog.setNegativeButton(getString(R.string.downloadres_no), (android.content.DialogInterface.OnClickListener) null);
        dialog.show();
    }

    void deleteBookmark(Bookmark bookmark) {
        // The row leaves the list only when the database reports at least one deleted row, so the
        // list never drops a bookmark that is still stored.
        if (bookmarkDb.deleteBookmark(bookmark.getId()) > 0) {
            bookmarks.remove(bookmark);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the bookmarked page of an offline course: the chapter's page (chapter) or the
     * subject's first page, from the downloaded package.
     */
    void openLocalBookmark(Bookmark bookmark, boolean chapter) {
        String url = chapter ? bookmark.getChapterUrl() : bookmark.getSpecialUrl();
        if (StringUtils.isEmpty(url) || !new File(url.replaceFirst("^file://", "")).exists()) {
            ToastUtils.showText(getActivity(), getString(R.string.downloadres_chapterDownload_localnofile));
            return;
        }
        WebViewerParams params = new WebViewerParams();
        // The chapter name titles the page; without one, the course name does.
        params.setTitle(StringUtils.isEmpty(bookmark.getChapterName()) ? bookmark.getCourseName() : bookmark.getChapterName());
        params.setUrl(url);
        params.setUseClientTool(1);
        Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra("isLocal", true);
        startActivity(intent);
    }

    @Override
    public Loader<List<Bookmark>> onCreateLoader(int id, Bundle args) {
        return new BookmarkLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<Bookmark>> loader, List<Bookmark> data) {
        // Each load replaces the list, so a reload never doubles rows; null data leaves the list
        // empty.
        bookmarks.clear();
        if (data != null) {
            bookmarks.addAll(data);
        }
        // Sorted here, so the newest-first order holds whatever order the loader returns.
        Collections.sort(bookmarks, new InsertTimeComparator(this));
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(bookmarks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<List<Bookmark>> loader) {
    }
}
