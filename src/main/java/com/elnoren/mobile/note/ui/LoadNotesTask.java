/*
 * Builds the note list's contents off the main thread and publishes them to NoteListFragment.
 * onPreExecute sets the loading flag and shows the loading view when the list is empty.
 * doInBackground chooses notebooks and notes by search keyword, by the open notebook, or by a root
 * filter on opened state, then merges them into one list. Unless the activity is finishing,
 * onPostExecute clears the loading and refresh state and then either replaces listItems or passes
 * the list to updateNoteBookList and loadSharedNotes. The task reads and writes fields of the
 * fragment from both threads.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.note.NoteBook;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadNotesTask extends AsyncTask<Void, Void, List<Parcelable>> {
    final NoteListFragment owner;

    LoadNotesTask(NoteListFragment notelistfragment) {
        owner = notelistfragment;
    }

    protected void onPreExecute() {
        // The loading view appears only on a first load. A reload of a populated list keeps the
        // old rows showing until the result arrives.
        if (owner.listItems.isEmpty()) {
            owner.loadingView.setVisibility(View.VISIBLE);
        }
        owner.loading = true;
    }

    @Override
    protected List<Parcelable> doInBackground(Void params[]) {
        List arraylist = null;
        List list = null;
        Collections.sort(owner.noteBookDataManager.listUserNoteBooks());
        // A search keyword overrides both the open notebook and the root filter, and both
        // notebooks and notes are searched.
        if (owner.keyword != null) {
            list = owner.queryNoteBooks(owner.keyword);
            arraylist = owner.queryNotes(owner.keyword);
        } else {
            if (owner.currentNoteBook != null) {
                list = owner.noteBookDataManager.listChildNoteBooksWithCounts(owner.currentNoteBook.getCid());
                arraylist = owner.noteDataManager.getNotesByNotebook(owner.currentNoteBook.getCid());
            } else {

                list = owner.noteBookDataManager.listRootNoteBooksWithCounts();
                // keep only the folders whose opened state matches the filter
				if (owner.openedState != -1 && list != null) {
                    // Walking from the end lets list.remove(i) run without shifting the entries
                    // that are still to be checked.
                    for (int i = list.size() - 1; i >= 0; i--) {
                        NoteBook notebook = (NoteBook) list.get(i);
                        // Positive states fold to 1, while zero and negatives stay as they are.
                        // For example, with filter 1, states 3, 0 and 1 keep the first and the
                        // third notebook.
                        int k = notebook.getOpenedState();
                        int l;
                        if (k > 0)
                            l = 1;
                        else
                            l = k;

                        if (l != owner.openedState)
                            list.remove(i);
                    }

                }

                // Unassigned notes join the root list only when the filter is 0 or below,
                // including -1. A filter of 1 shows folders only.
                if (owner.openedState <= 0)
                    arraylist = owner.noteDataManager.getUnassignedNotes();
            }
        }

        // Notebooks always come before notes in the returned list.
        List arraylist1 = new ArrayList();
        if (list != null)
            arraylist1.addAll(list);
        
		// In an open notebook that has notes, the notes go into loadedNotes and are kept out of
		// the returned list, which sends onPostExecute down its update path. A null or empty note
		// result leaves loadedNotes as it was and adds nothing.
		if (owner.currentNoteBook != null && !(arraylist == null || arraylist.isEmpty())){
			
			owner.loadedNotes.clear();
			if (arraylist != null)
				owner.loadedNotes.addAll(arraylist);
		}else{
			if (arraylist != null){
				arraylist1.addAll(arraylist);
			}
			
		}
		return arraylist1;
    }

    @Override
    protected void onPostExecute(List<Parcelable> list) {
        // Once the activity is finishing, nothing is touched, so a task that outlives its screen
        // does not update the views.
        if (!ImageDisplayUtil.isFinishing(owner.activity)) {
            owner.loading = false;
            owner.footerView.loadComplete();
            if (owner.listView.isRefreshing()) {
                owner.listView.onRefreshComplete();
            }
            // Every load reports that there is no more data, so the list view's load-more state
            // ends after each run.
            owner.listView.setHasMoreData(false);
            owner.listView.onLoadMoreComplete();
            // A null or empty loadedNotes means the returned list is complete, and it replaces
            // listItems. Otherwise the notebooks go to updateNoteBookList and loadSharedNotes
            // continues the load.
            if (owner.loadedNotes == null || owner.loadedNotes.isEmpty()) {
                owner.listItems.clear();
                owner.listItems.addAll(list);
                owner.loadingView.setVisibility(View.GONE);
                owner.updateEmptyView();
            } else {
                owner.updateNoteBookList(list);
                owner.loadSharedNotes();
            }
            
            // In both branches listItems is persisted before the adapter is notified. The
            // select-all button is only ever made visible here, never hidden.
            owner.persistListItems();
            owner.adapter.notifyDataSetChanged();
            if (owner.choiceMode && !owner.listItems.isEmpty()) {
                owner.titleBar.selectAllButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
