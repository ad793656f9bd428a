/*
 * Loads contacts from the share-people URL and makes sure a local notebook with a fixed name
 * exists with opened state 3. A notebook commit sync is queued whenever that notebook is created
 * or changed.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpRequestUtils;

import java.util.UUID;

public class NoteBookManager {

    private Context context;

    public NoteBookManager(Context context) {
        this.context = context;
    }

	public void loadContacts(String uid, TaskCallback taskCallback) {
		// Without a network connection nothing is started and the callback is never called.
		boolean isConnect = HttpRequestUtils.isNetworkAvailable(context);
		if (isConnect) {
			String optionUrl = UrlBuilder.sharePeopleUrl(context, uid);
			DataLoadTask<ContactPersonInfo> task = new DataLoadTask<ContactPersonInfo>(
					context, optionUrl,
					ContactPersonInfo.class, taskCallback);
			task.execute();
		}
	}

	public NoteBook getOrCreateSharedBook() {
	    NoteBookDao noteBookDao = NoteBookDao.getInstance(context);
	    NoteBook sharedBook = null;
	    if (null == sharedBook) {
	        sharedBook = noteBookDao.findNoteBookByName(null, "共享");
	    }
	    // A new notebook is inserted before the sync is queued, so the sync uses the cid the
	    // notebook holds after insertNoteBook.
	    if (null == sharedBook) {
	        sharedBook = new NoteBook();
	        sharedBook.setName("共享");
	        sharedBook.setOpenedState(3);
	        noteBookDao.insertNoteBook(sharedBook);
	        
	        String uuid = UUID.randomUUID().toString();
	        NoteSyncManager.getInstance(context).queueSync(uuid, "type_commit_notebook", sharedBook.getCid());
	    } else if (sharedBook.getOpenedState() != 3) {
	        sharedBook.setOpenedState(3);
	        noteBookDao.updateNoteBook(sharedBook);
	        
	        String uuid = UUID.randomUUID().toString();
	        NoteSyncManager.getInstance(context).queueSync(uuid, "type_commit_notebook", sharedBook.getCid());
	    }
	    
	    return sharedBook;
	}
}
