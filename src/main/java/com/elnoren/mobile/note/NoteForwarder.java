/*
 * Forwards shared content into one or more notebooks as a multipart request run through the
 * activity's LoaderManager. The constructor reads title, content, forwardFrom and from out of the
 * extras. forward builds sourceInfo from forwardFrom's JSON and destinationInfo from the selected
 * notebooks and their uuids, then starts a DepDataLoader under LOADER_ID. ForwardLoaderCallback
 * receives the reply, notifies the optional listener and shows a toast; on success it also records
 * history and starts an immediate note sync.
 */
package com.elnoren.mobile.note;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ForwardFrom;
import com.elnoren.mobile.group.ui.ForwardHistoryManager;
import com.elnoren.mobile.group.ui.ForwardPanel;
import com.elnoren.mobile.login.LoginManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONObject;

public class NoteForwarder {
    /**
     * A single fixed loader id, so only one forward request is tracked at a time.
     */
    private static final int LOADER_ID = 0xFF13;
    
    private FragmentActivity activity;
    private LoaderManager loaderManager;
    
    private ForwardFrom forwardFrom;
    private int from;
    private String title;
    private String content;
    
    private static NoteForwarder instance = null;
    
    protected ForwardPanel.ForwardListener listener;
    
    /**
     * Lazily created shared instance built with the protected constructor, so its activity, loader
     * manager and extras fields stay unset.
     */
    public static NoteForwarder getInstance() {
        if (null == instance) {
            synchronized (NoteForwarder.class) {
                if (null == instance) {
                    instance = new NoteForwarder();
                }
            }
        }
        return instance;
    }
    
    protected NoteForwarder() {
        
    }
    
    /**
     * The activity's support LoaderManager is taken here and used for every forward.
     */
    public NoteForwarder(FragmentActivity activity, Bundle extras) {
        this.activity = activity;
        this.loaderManager = activity.getSupportLoaderManager();
        
        title = extras.getString("title");
        content = extras.getString("content");
        forwardFrom = (ForwardFrom)extras.getParcelable("forwardFrom");
        from = extras.getInt("from");
    }
    
    public void forward(List<NoteBook> selectedNoteBooks, Map<String, String> uuids) {
        // Destroyed first because initLoader with an id that already has a loader reuses it
        // without calling onCreateLoader, so the new entity would never be sent.
        loaderManager.destroyLoader(LOADER_ID);
        
        if (null != listener) {
            listener.onForwardStart();
        }
        
        MultipartEntity mpe = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        
        try {
            // Sets type 2 on the caller's forwardFrom before it is serialized, so sourceInfo
            // carries that type.
            forwardFrom.setType(2);
            
            String forwardFromJson = JsonHelper.getInstance().toJson(forwardFrom);
            JSONObject sourceInfo = new JSONObject(forwardFromJson);
            
            JSONObject destinationInfo = new JSONObject();
            destinationInfo.put("source_type", forwardFrom.getSource_type());
            destinationInfo.put("type", 2);
            // Example: notebooks with cids a and b and uuids {a: u1} give
            // [{"notebookCid":"a","uuid":"u1"},{"notebookCid":"b"}], since org.json drops a key
            // put with a null value.
            JSONArray array = new JSONArray();
            for (int i = 0; i < selectedNoteBooks.size(); i++) {
                JSONObject nb = new JSONObject();
                nb.put("notebookCid", selectedNoteBooks.get(i).getCid());
                nb.put("uuid", uuids.get(selectedNoteBooks.get(i).getCid()));
                array.put(nb);
            }
            // The array is embedded as a JSON string, not as a nested array.
            destinationInfo.put("source_circles", array.toString());

            // For from 11 the first attachment's resource is added, so forwardFrom must then hold
            // at least one attachment.
            if (from == 11) {
                destinationInfo.put("attachment", forwardFrom.getAttachment().get(0).getAtt_resource());
            }
            
            mpe.addPart("sourceInfo", toStringBody(sourceInfo.toString()));
            mpe.addPart("destinationInfo", toStringBody(destinationInfo.toString()));
            
            // Title and content parts are sent only when non-empty.
            if (!StringUtils.isEmpty(title)) {
                mpe.addPart("title", toStringBody(title));
            }
            
            if (!StringUtils.isEmpty(content)) {
                mpe.addPart("content", toStringBody(content));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Bundle args = new Bundle();
        // The share URL is built from the current user's id and the value 1.
        String url = UrlBuilder.addShareUrl(LoginManager.getInstance(activity).getCurrentUser().getId(), 1);
        args.putString("url", url);
        
        // The callback keeps the entity and notebook list because onCreateLoader and handleResult
        // need them later.
        loaderManager.initLoader(LOADER_ID, args, new ForwardLoaderCallback(mpe, selectedNoteBooks));
    }
    
    /**
     * Returns null if StringBody throws UnsupportedEncodingException, and that null is what
     * addPart receives.
     */
    private ContentBody toStringBody(String text) {
        ContentBody cb = null;
        try {
            cb = new StringBody(text, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cb;
    }
    
    /**
     * Wraps one notebook and its uuid in a list and a map keyed by its cid, then uses the
     * multi-notebook path.
     */
    public void forward(NoteBook noteBook, String uuid) {
        List<NoteBook> selectedNoteBooks = new ArrayList<NoteBook>();
        selectedNoteBooks.add(noteBook);
        
        Map<String, String> uuids = new HashMap<String, String>();
        uuids.put(noteBook.getCid(), uuid);
        
        forward(selectedNoteBooks, uuids);
    }
    
    private final class ForwardLoaderCallback implements LoaderManager.LoaderCallbacks<TData<JSONObject>> {

        MultipartEntity mpe;
        List<NoteBook> selectedNoteBooks;
        
        public ForwardLoaderCallback(MultipartEntity mpe, List<NoteBook> selectedNoteBooks) {
            this.mpe = mpe;
            this.selectedNoteBooks = selectedNoteBooks;
        }
        
        @Override
        public Loader<TData<JSONObject>> onCreateLoader(int id, Bundle args) {
            // The entity travels with the loader; any other id returns null.
            if (id == LOADER_ID) {
                return new DepDataLoader<JSONObject>(activity, args, mpe, JSONObject.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<JSONObject>> loader,
                TData<JSONObject> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<JSONObject>> loader) {
            
        }
        
        public void handleResult(Loader<TData<JSONObject>> loader,
                TData<JSONObject> result) {
            
            // Destroyed before anything else so the finished result is not delivered again and the
            // next forward creates a fresh loader.
            loaderManager.destroyLoader(LOADER_ID);
            
            // onForwardFinish fires for success and failure alike, before the toast.
            if (null != listener) {
                listener.onForwardFinish();;
            }
            
            // Result 1 is success; any other value takes the error branch.
            if (1 == result.getResult()) {
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "转发成功";
                }
                ToastUtils.show(activity, msg);
                
                ForwardHistoryManager fhm = new ForwardHistoryManager();
                // Only the first selected notebook is saved to forward history.
                fhm.save(activity, selectedNoteBooks.get(0));
                
                if (null != listener) {
                    listener.onForwardSuccess();
                }
                
                NoteSyncManager syncManager = NoteSyncManager.getInstance(activity);
                // true requests an immediate sync, or a pending one if a sync is already running.
                syncManager.scheduleSync(true);
            } else {
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "转发失败";
                }
                ToastUtils.show(activity, errorMsg);
            }
        }
        
    }

    public void setListener(ForwardPanel.ForwardListener listener) {
        this.listener = listener;
    }
    
}
