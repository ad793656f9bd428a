/*
 * Synchronizes the user's notebooks and notes between the local stores and the server, either in
 * full or for one item. With no arguments, it fetches the remote notebook list and the note
 * version list and matches each entry to a local record by cid. It then downloads newer server
 * copies and pushes local edits and local-only records. With arguments, it pushes one notebook or
 * one note. Note uploads are multipart POSTs carrying text parts and re-encoded JPEG images, and
 * the server's reply can tell the client to keep, replace or delete its copy. Progress goes out
 * through EventBus: a sticky timestamp at the start, NoteLabel events from pushes, and a sticky
 * NoteSyncItem at the end.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.note.data.NoteBookDao;
import com.elnoren.mobile.note.data.NoteDao;
import com.elnoren.mobile.note.data.NoteImageDao;
import com.elnoren.mobile.note.event.NoteLabel;
import com.elnoren.mobile.note.event.NoteSyncItem;
import com.elnoren.mobile.note.event.TimestampHolder;
import com.elnoren.mobile.note.ui.NoteEditFragment;
import com.elnoren.mobile.upload.ProgressMultipartEntity2;
import com.elnoren.video.util.LogUtils;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.BitmapUtil;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncTask extends AsyncTask<String, String, String> {

    public static final String TYPE_COMMIT_NOTEBOOK = "type_commit_notebook";
    public static final String TYPE_COMMIT_NOTE = "type_commit_note";
    private static final int MAX_IMAGE_EDGE_PX = 1080;

    /**
     * Set to true when the notebook stage of a full sync ends, whether or not the remote fetch
     * succeeded. Nothing in this class sets it back to false.
     */
    public static boolean booksSynced = false;
    /**
     * ImageCacheRunnable reads this through its owner reference.
     */
    Context context;
    private NoteBookDao notebookStore;
    private NoteDao noteStore;
    private NoteImageDao imageStore;

    /**
     * Copied into every NoteLabel and into the final NoteSyncItem, so listeners can match results
     * to the request that caused them. It is empty for a full sync.
     */
    private String requestTag = "";

    public NoteSyncTask(Context context) {
        this.context = context;
        notebookStore = NoteBookDao.getInstance(context);
        noteStore = NoteDao.getInstance(context);
        imageStore = NoteImageDao.getInstance(context);
    }

    protected String commitChanges(String... params) {
        // Using the Context as a lock makes two tasks that share it run their syncs one after the
        // other instead of interleaved.
        synchronized (context) {
            noteStore.reset();
			
			/* 同步全部 */
            if (params == null || params.length == 0) {
                requestTag = "";
                return syncAll();
            }

			/* 同步单项 */
            if (params.length > 0) {
                // Arguments are (tag, type, id). For example, ("t1", TYPE_COMMIT_NOTE, "n9")
                // pushes the note whose cid is n9.
                requestTag = params[0];// 请求标记
            }
            // With fewer than three arguments nothing is pushed, yet the result is still "true".
            // Single-item outcomes reach listeners only through NoteLabel events.
            if (params.length > 2) {
                if (TYPE_COMMIT_NOTEBOOK.equals(params[1])) {
                    /* 同步笔记本 */
                    String notebookId = params[2];
                    pushNoteBookById(notebookId);

                } else if (TYPE_COMMIT_NOTE.equals(params[1])) {
                    /* 同步笔记 */
                    String noteId = params[2];
                    pushNoteById(noteId);
                }
            }
            return "true";
        }
    }

    protected void showResult(String result) {
        if (StringUtil.isEmpty(result)) {
            LogUtils.print("结果异常");
        } else {
            LogUtils.print(result);
        }
        // The success flag is true only for the exact string "true". Removing the TimestampHolder
        // posted in onPreExecute closes the pair of sticky events that bracket one run.
        EventBus.getDefault().postSticky(new NoteSyncItem(requestTag, System.currentTimeMillis(), "true".equals(result)));
        EventBus.getDefault().removeStickyEvent(TimestampHolder.class);
    }

    /**
     * This only defers to AsyncTask. A cancelled task never reaches onPostExecute, so no
     * NoteSyncItem is posted for it.
     */
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        // This runs on the UI thread before doInBackground, so the start timestamp is posted
        // before any NoteLabel from the background work.
        EventBus.getDefault().postSticky(new TimestampHolder(System.currentTimeMillis()));
    }

    @Override
    protected String doInBackground(String... params) {
        return commitChanges(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showResult(result);
    }

    /**
     * Returns "false" before any request when there is no network or the user id is empty or
     * "guest". Notebooks are fetched and merged first. If the notes fetch then fails, the result
     * is "false", but the notebook changes already made are kept.
     */
    private String syncAll() {
        if (!com.fanzhou.util.HttpRequestUtils.isNetworkAvailable(context)) {
            return "false";
        }
        String uid = UrlBuilder.currentUserId(context);
        if (TextUtils.isEmpty(uid) || "guest".equals(uid)) {
            return "false";
        }

        // get remote notebooks
        List<NoteBook> notebooks = new ArrayList<NoteBook>();
        if (!fetchNoteBooks(notebooks)) {
            // Set here as well, so after a failed notebook fetch the flag reads the same as after
            // a successful merge.
            booksSynced = true;
            return "false";
        }

        // sync notebooks
        mergeNoteBooks(notebooks);

        // get remote notes
        List<NoteVersion> notes = new ArrayList<NoteVersion>();
        if (!fetchNoteVersions(notes)) {
            return "false";
        }

        // sync notes
        mergeNoteVersions(notes);
        return "true";
    }

    /**
     * Matches each remote version to a local note by cid using a linear search. Each matched note
     * is removed from the working list, so the notes left over are the local-only ones, and those
     * are pushed. Example: local {A, B} and remote {A, C} merges A, downloads C and pushes B. If a
     * second remote entry has a cid that was already matched, it finds no local note and is
     * downloaded as new.
     */
    private void mergeNoteVersions(List<NoteVersion> notes) {
        List<Note> localNotes = noteStore.getAllNotes();
        Note local = null;
        for (NoteVersion remote : notes) {
            boolean existed = false;
            if (localNotes != null) {
                for (Note note : localNotes) {
                    if (note.getCid().equals(remote.getNoteCid())) {
                        local = note;
                        existed = true;
                        break;
                    }
                }
                if (existed) {
                    mergeVersion(remote, local);
                    localNotes.remove(local);
                }
            }
            if (!existed) {
                mergeVersion(remote, null);
            }
        }

        // push updates
        for (Note localNote : localNotes) {
            pushNote(localNote);
        }
    }

    /**
     * While sync is disabled, nothing happens. A missing local note is downloaded. An unedited
     * local note (edit status 0) is replaced only when the server version is strictly higher, and
     * is kept if that fetch fails. An edited note is pushed instead.
     */
    private void mergeVersion(NoteVersion remote, Note local) {
        if (LoginManager.getInstance(context).isSyncDisabled()) {
            return;
        }
        /* 笔记没有, 从服务端下载 */
        if (local == null) {
            saveNote(fetchNote(remote.getNoteCid()));
        } else {
            /* 笔记存在, 同步笔记 */
            if (local.getEditStatus() == 0) {
                /* 无编辑 - 服务端版本更新, 则下载所有更新 */
                if (remote.getVersion() > local.getVersion()) {
                    Note remoteNote = fetchNote(remote.getNoteCid());

                    // 获取服务端版本异常, 不用覆盖保存空版本
                    if (remoteNote == null) {
                        return;
                    }

                    saveNote(remoteNote);
                }
            } else {
                /* 有编辑 - 提交客户端版本 */
                pushNote(local);
            }
            // 图片检测, 初始化服务端图片url数据
            if (local.getEditStatus() == 0 && hasEmptyImgUrl(local)) {
                // An unedited note with any image that lacks a server URL is fetched again and
                // saved under the local cid, so its image URLs get filled in. This happens even
                // when the versions already match.
                Note remoteNote = fetchNote(remote.getNoteCid());
                if (remoteNote != null) {
                    remoteNote.setCid(local.getCid());
                    saveNote(remoteNote);// update image url
                }
            }
        }
    }

    /**
     * A null note, as returned by a failed fetch, is ignored. Otherwise the note is stored as a
     * server copy and its images are queued for caching.
     */
    private void saveNote(Note note) {
        if (note != null) {
            noteStore.saveNoteRemote(note);
            downloadNoteImages(note);
        }
    }

    /**
     * Uses the same matching scheme as mergeNoteVersions. Matched local notebooks are removed from
     * the working list, and whatever remains exists only locally and is pushed.
     */
    private void mergeNoteBooks(List<NoteBook> notebooks) {
        List<NoteBook> localNoteBooks = notebookStore.listUserNoteBooks();
        NoteBook localBook = null;
        for (NoteBook remote : notebooks) {
            boolean existed = false;
            if (localNoteBooks != null) {
                for (NoteBook local : localNoteBooks) {
                    if (local.getCid().equals(remote.getCid())) {
                        localBook = local;
                        existed = true;
                        break;
                    }
                }
                if (existed) {
                    mergeNoteBook(remote, localBook);
                    localNoteBooks.remove(localBook);
                }
            }
            if (!existed) {
                mergeNoteBook(remote, null);
            }
        }

        // push updates
        for (NoteBook localNotebook : localNoteBooks) {
            pushNoteBook(localNotebook);
        }
        booksSynced = true;
    }

    /**
     * A notebook missing locally is saved from the server. An unedited one is overwritten only by
     * a strictly higher server version, and an edited one (any non-zero edit status) is pushed
     * instead.
     */
    private void mergeNoteBook(NoteBook remote, NoteBook local) {
        if (remote != null) {
            if (local == null) {
                notebookStore.saveNoteBook(remote);
            } else {
                if (local.getEditStatus() == 0) {
                    if (remote.getVersion() > local.getVersion()) {
                        remote.setCid(local.getCid());
                        notebookStore.saveNoteBook(remote);
                    }
                } else {
                    pushNoteBook(local);
                }
            }
        }
    }

    /**
     * Returns false, leaving the list empty, on an empty reply, a missing or zero "result",
     * unparsable JSON, or a null parsed "data" object. A "data" object without a list still counts
     * as success with no entries.
     */
    private boolean fetchNoteVersions(List<NoteVersion> notes) {
        notes.clear();
        String notesListUrl = UrlBuilder.notesVersionUrl(context);
        String requestResult = com.fanzhou.util.HttpRequestUtils.requestString(notesListUrl);
        if (TextUtils.isEmpty(requestResult)) {
            return false;
        } else {
            try {
                JSONObject jso = new JSONObject(requestResult);
                int result = jso.optInt("result", 0);
                if (result == 0) {
                    return false;
                } else {
                    // Builds the generic type TListData<NoteVersion> at runtime, because a plain
                    // Class cannot carry the element type that the JSON mapper needs.
                    ParameterizedType type = parameterizedType(TListData.class, NoteVersion.class);
                    TListData<NoteVersion> listData = (TListData<NoteVersion>) JsonHelper.getInstance().fromJsonType(jso.optString("data"), type);
                    if (listData == null) {
                        return false;
                    } else {
                        if (listData.getList() != null) {
                            notes.addAll(listData.getList());
                        }
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Unlike the list calls, this reads the note from the "msg" field. Any failure, including a
     * parse error, gives null.
     */
    private Note fetchNote(String remoteId) {
        Note note;
        String url = UrlBuilder.noteUrl(context, remoteId);
        String requestResult = com.fanzhou.util.HttpRequestUtils.requestString(url);
        if (TextUtils.isEmpty(requestResult)) {
            note = null;
        } else {
            try {
                JSONObject jso = new JSONObject(requestResult);
                int result = jso.optInt("result", 0);
                if (result == 0) {
                    note = null;
                } else {
                    note = JsonHelper.getInstance().fromJson(jso.optString("msg"), Note.class);
                }
            } catch (Exception e) {
                note = null;
                e.printStackTrace();
            }
        }
        return note;
    }

    /**
     * Mirrors fetchNoteVersions with TListData<NoteBook>. It returns false on an empty reply, a
     * zero result, a JSON error or null data, and true otherwise, possibly with no entries.
     */
    private boolean fetchNoteBooks(List<NoteBook> notebooks) {
        notebooks.clear();
        String notebookUrl = UrlBuilder.notebookListUrl(context);
        String requestResult = com.fanzhou.util.HttpRequestUtils.requestString(notebookUrl);
        if (TextUtils.isEmpty(requestResult)) {
            return false;
        } else {
            try {
                JSONObject jso = new JSONObject(requestResult);
                int result = jso.optInt("result", 0);
                if (result == 0) {
                    return false;
                } else {
                    ParameterizedType type = parameterizedType(TListData.class, NoteBook.class);
                    TListData<NoteBook> listData = (TListData<NoteBook>) JsonHelper.getInstance().fromJsonType(jso.optString("data"), type);
                    if (listData == null) {
                        return false;
                    } else {
                        List<NoteBook> list = listData.getList();
                        if (list != null) {
                            notebooks.addAll(list);
                        }
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Sends the notebook as URL parameters in a single request. The parent cid is "0" when none is
     * set, and the delete flag is set for edit status 2. On result 1, the server's "action"
     * decides what happens locally. An empty action copies the returned version and update time
     * onto the local notebook and saves it. "update" stores the server's notebook if it has a cid,
     * and "delete" removes the local one.
     */
    private void pushNoteBook(NoteBook notebook) {
        boolean succeed;
        String errorMsg = null;
        String cpid = notebook.getPcid();
        String pcid = TextUtils.isEmpty(cpid) ? "0" : cpid;

        String url = UrlBuilder.uploadNotebookUrl(context, notebook.getCid(), notebook.getName(),
                pcid, notebook.getOpenedState(), notebook.getTop(), notebook.getSort(), notebook.getEditStatus() == 2,
                notebook.getFriendsGroupIds(), notebook.getCircleGroupIds(), notebook.getVersion());
        String uploadResult = com.fanzhou.util.HttpRequestUtils.requestString(url);
        if (!TextUtils.isEmpty(uploadResult)) {
            try {
                JSONObject jso = new JSONObject(uploadResult);
                int result = jso.optInt("result");
                if (result == 1) {
                    succeed = true;
                    JSONObject data = jso.optJSONObject("data");
                    String action = data.optString("action");
                    if (TextUtils.isEmpty(action)) {
                        JSONObject nb = data.optJSONObject("notebook");
                        int version = nb.optInt("version");
                        long updateTime = nb.optLong("updateTime");
                        notebook.setVersion(version);
                        notebook.setUpdateTime(updateTime);
                        notebookStore.saveNoteBook(notebook);
                    } else if ("update".equals(action)) {
                        String notebookStr = data.optString("notebook");
                        NoteBook remoteNotebook = JsonHelper.getInstance().fromJson(notebookStr, NoteBook.class);
                        if ((remoteNotebook != null) && (!TextUtils.isEmpty(remoteNotebook.getCid()))) {
                            notebookStore.saveNoteBook(remoteNotebook);
                        }
                    } else if ("delete".equals(action)) {
                        notebookStore.deleteNoteBook(notebook);
                    }
                } else {
                    succeed = false;
                    errorMsg = jso.optString("errorMsg");
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                succeed = false;
            }
            // A NoteLabel is posted only when the server replied with something. An empty reply
            // ends the push with no event.
            EventBus.getDefault().post(new NoteLabel(requestTag, succeed, errorMsg));
        }
    }

    /**
     * If the notebook is not found locally, no event is posted. An unedited one (edit status 0)
     * reports failure, since there is nothing to send.
     */
    private void pushNoteBookById(String id) {
        NoteBook nb = notebookStore.findByLocalId(id);
        if (nb != null) {
            if (nb.getEditStatus() == 0) {
                EventBus.getDefault().post(new NoteLabel(requestTag, false));
            } else {
                pushNoteBook(nb);
            }
        }
    }

    /**
     * Unlike pushNoteBookById, a missing note also reports failure to listeners.
     */
    private void pushNoteById(String id) {
        Note note = noteStore.getNoteByCid(id);
        if (note == null) {
            EventBus.getDefault().post(new NoteLabel(requestTag, false));
            return;
        }
        if (note.getEditStatus() == 0) {
            EventBus.getDefault().post(new NoteLabel(requestTag, false));
        } else {
            pushNote(note);
        }
    }

    /**
     * Edit status 5 reports failure at once. A note whose cid matches the one open in
     * NoteEditFragment is skipped without an event, and so is any note while sync is disabled.
     */
    private void pushNote(Note note) {
        if (note.getEditStatus() == 5) {
            EventBus.getDefault().post(new NoteLabel(requestTag, false));
            return;
        }
        String cid = note.getCid();
        if (cid.equals(NoteEditFragment.currentNoteCid)) {
            return;
        }
        if (LoginManager.getInstance(context).isSyncDisabled()) {
            return;
        }
        String uid = UrlBuilder.currentUserId(context);
        String notebookCid = note.getNotebookCid();
        String subject = note.getTitle();
        String content = note.getContent();
        int top = note.getTop();

        // find all the images within the current note
        ContentItems contentItems = new ContentItems(context);
        // Images are read from the note's content text. Those that already have a server URL are
        // only referenced; the rest are uploaded as files.
        contentItems.setContentText(note.getContent());
        List<NoteImage> imgs = contentItems.getNoteImages();

        // set up http client
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setRoutePlanner(new org.apache.http.impl.conn.SystemDefaultRoutePlanner(null));
        HttpParams params = httpClient.getParams();
        // The connect timeout is 18 s and the socket read timeout is 30 s.
        HttpConnectionParams.setConnectionTimeout(params, 18000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpProtocolParams.setUserAgent(params, HttpRequestUtils.USER_AGENT);
        BasicHttpContext localContext = new BasicHttpContext();

        // upload url
        String url = UrlBuilder.uploadNoteUrl();
        boolean succeed = false;
        String errorMsg = null;

        // upload progress listener
        ProgressMultipartEntity2 reqEntity = new ProgressMultipartEntity2(new NoteUploadListener(this));

        // upload http parameters
        List<String> keys = new ArrayList<String>();
        // Short fields go into the query string. Title, content and attachments go into the
        // multipart body as UTF-8 text parts, sent as empty strings when absent. A missing
        // notebook cid is sent as "0", and delete is "1" only for edit status 2.
        List<Object> values = new ArrayList<Object>();
        if (!StringUtil.isEmpty(uid)) {
            keys.add("uid");
            values.add(uid);
        }
        if (!StringUtil.isEmpty(cid)) {
            keys.add("cid");
            values.add(cid);
        }
        keys.add("version");
        values.add("" + note.getVersion());
        if (!StringUtil.isEmpty(notebookCid)) {
            keys.add("notebookCid");
            values.add(notebookCid);
        } else {
            keys.add("notebookCid");
            values.add("0");
        }
        if (!StringUtil.isEmpty(subject)) {
            reqEntity.addPart("title", textPart(subject));
        } else {
            reqEntity.addPart("title", textPart(""));
        }
        if (!StringUtil.isEmpty(content)) {
            reqEntity.addPart("content", textPart(content));
        } else {
            reqEntity.addPart("content", textPart(""));
        }
        if (note.getAttachments() != null) {
            /* 添加笔记附件 */
            reqEntity.addPart("attachment", textPart(note.getAttachments()));
        } else {
            reqEntity.addPart("attachment", textPart(""));
        }
        keys.add("delete");
        values.add((note.getEditStatus() == 2) ? "1" : "0");
        keys.add("top");
        values.add("" + top);
        keys.add("sort");
        values.add("" + note.getSort());
        String param = ImageDisplayUtil.buildQueryString(keys.toArray(new String[keys.size()]), values.toArray(new Object[values.size()]));
        url += param;

        // set up http request
        HttpPost post = new HttpPost(url);
        com.fanzhou.util.HttpRequestUtils.prepareRequest(post);
        try {
            // Sends the cookies that the WebView cookie store holds for this URL.
            String cookie = CookieManager.getInstance().getCookie(url);
            post.addHeader("Cookie", cookie);

            // upload images that have just been added to this note.
            List<NoteImage> newImgs = new ArrayList<NoteImage>();
            // files_url maps each image code to its server URL for images already known to the
            // server. It is sent whenever the note has images, even if all of them are new and the
            // map is empty.
            if (imgs != null && imgs.size() > 0) {
                JSONObject filesUrl = new JSONObject();
                for (NoteImage img : imgs) {
                    if (TextUtils.isEmpty(img.getImgUrl())) {
                        newImgs.add(img);
                    } else {
                        filesUrl.put(img.getCode(), img.getImgUrl());
                    }
                }
                reqEntity.addPart("files_url", textPart(filesUrl.toString()));
            }
            int count = 0;
            // Drains the new images from the front of the list. Each image with a local path
            // becomes a "files" part named by its code. An image that fails to decode is left out
            // of the upload.
            while (newImgs.size() > 0) {
                NoteImage img = newImgs.get(0);
                newImgs.remove(0);
                if (!TextUtils.isEmpty(img.getLocalPath())) {
                    ContentBody file = imagePart(img.getCode(), img.getLocalPath());
                    if (file != null) {
                        reqEntity.addPart("files", file);
                        ++count;
                    }
                }
            }

            post.setEntity(reqEntity);

            HttpResponse response = httpClient.execute(post, localContext);
            int status = response.getStatusLine().getStatusCode();
            if (status == 200) {
                String uploadResult = null;
                uploadResult = EntityUtils.toString(response.getEntity());
                // An empty 200 body returns straight away, so no NoteLabel is posted for this
                // push.
                if (TextUtils.isEmpty(uploadResult)) {
                    return;
                }
                JSONObject jso = new JSONObject(uploadResult);
                int result = jso.optInt("result", 0);
                if (result == 1) {
                    succeed = true;
                    JSONObject data = jso.optJSONObject("data");
                    String action = data.optString("action");
                    // An empty action means the server accepted the upload. Its version and update
                    // time are copied onto the local note, the returned image records are resolved
                    // and cached, and the note is saved as a server copy. "update" replaces the
                    // note with the server's copy, and "delete" removes it.
                    if (TextUtils.isEmpty(action)) {
                        int version = data.optInt("version");
                        long updateTime = data.optLong("updateTime");
                        note.setVersion(version);
                        note.setUpdateTime(updateTime);

                        // save remote note images' url to local
                        JSONArray imgArray = data.optJSONArray("imgs");
                        downloadImages(imgArray);
                        noteStore.saveNoteRemote(note);
                    } else if ("update".equals(action)) {
                        String noteStr = data.optString("note");
                        Note remoteNote = JsonHelper.getInstance().fromJson(noteStr, Note.class);
                        if ((remoteNote != null) && (!TextUtils.isEmpty(remoteNote.getCid()))) {
                            saveNote(remoteNote);
                        }
                    } else if ("delete".equals(action)) {
                        noteStore.deleteNote(note);
                    }
                } else {
                    succeed = false;
                    errorMsg = jso.optString("errorMsg");
                }
            } else {
                if (status != 200) {
                    String infoStr = "url:" + url + " status:" + response.getStatusLine();
                    LogUtils.log(getClass().toString(), infoStr);
                }
            }
        } catch (ClientProtocolException e) {
            // Network failures abort the request. Every path that reaches the end, including
            // non-200 replies, posts a NoteLabel with the outcome and any server error message.
            e.printStackTrace();
            post.abort();
        } catch (IOException e) {
            e.printStackTrace();
            post.abort();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new NoteLabel(requestTag, succeed, errorMsg));
    }

    /**
     * Each JSON entry becomes a NoteImage. resolveImage records it locally and drops entries with
     * no code or already cached. Each remaining image gets its own download thread.
     */
    private void downloadImages(JSONArray imgArray) {
        if (imgArray == null || imgArray.length() == 0) {
            return;
        }
        List<NoteImage> imgs = new ArrayList<NoteImage>();
        for (int i = 0; i < imgArray.length(); i++) {
            JSONObject imgObj = imgArray.optJSONObject(i);
            NoteImage img = JsonHelper.getInstance().fromJson(imgObj.toString(), NoteImage.class);
            img = resolveImage(img);
            if (img != null) {
                imgs.add(img);
            }
        }
        for (NoteImage img : imgs) {
            downloadImageAsync(img);
        }
    }

    /**
     * Example: parameterizedType(TListData.class, NoteBook.class) describes TListData<NoteBook>
     * for JsonHelper.fromJsonType.
     */
    static ParameterizedType parameterizedType(final Class raw, final Type... args) {
        return new ParameterizedTypeImpl(args, raw);
    }

    /**
     * True when any image found in the note's content has no server URL. A note without images
     * gives false.
     */
    public boolean hasEmptyImgUrl(Note note) {
        List<NoteImage> noteImage = note.getAllImgsFromContent(context);
        if (noteImage != null) {
            for (NoteImage image : noteImage) {
                if (TextUtils.isEmpty(image.getImgUrl())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All images are resolved, and so saved to the image store, before any download thread starts.
     */
    public void downloadNoteImages(Note note) {
        if (note == null) {
            return;
        }
        List<NoteImage> imgs = note.getImgs();
        if (imgs == null) {
            return;
        }
        List<NoteImage> willDown = new ArrayList<NoteImage>();
        for (NoteImage img : imgs) {
            NoteImage will = resolveImage(img);
            if (will != null) {
                willDown.add(will);
            }
        }
        for (NoteImage will : willDown) {
            downloadImageAsync(will);
        }
    }

    /**
     * Returns the image that still needs downloading, or null when there is nothing to fetch. If a
     * record with the same code exists and the URL changed, it keeps its old local path. If that
     * path is already a file, nothing is downloaded. Otherwise the path is reset to the cache path
     * for the URL and saved. Example: code x, new URL U2, no file at the old path and none at the
     * cache path for U2, so x is returned for download.
     */
    private NoteImage resolveImage(NoteImage img) {
        if (img == null || TextUtils.isEmpty(img.getCode())) {
            return null;
        } else {
            NoteImage local = imageStore.findById(img.getCode());
            if (local != null) {
                if (!img.getImgUrl().equals(local.getImgUrl())) {
                    // URL 发生变化, 旧的 localPath 留作复用
                    img.setLocalPath(local.getLocalPath());
                    imageStore.saveImage(img);
                } else {
                    img = local;
                }
                String path = img.getLocalPath();
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    img = null;
                }
            }
            if (null != img) {
                String cache = FileNameUtils.getCachePath(img.getImgUrl());
                img.setLocalPath(cache);
                File des = new File(cache);
                imageStore.saveImage(img);
                if (des.isFile()) {
                    img = null;
                }
            }
        }
        return img;
    }

    /**
     * Starts one plain thread per image, with no limit on how many run at once.
     */
    private void downloadImageAsync(final NoteImage img) {
        /* 使用异步方式从服务端获取图片 */
        Runnable task = new ImageCacheRunnable(this, img);
        new Thread(task).start();
    }

    /**
     * Wraps the text as a UTF-8 body part, or returns null if the part cannot be built.
     */
    private ContentBody textPart(String value) {
        StringBody sb = null;
        try {
            sb = new StringBody(value, Charset.forName("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // should never happen
            e.printStackTrace();
        }
        return sb;
    }

    /**
     * Decodes the file, bounds its size and re-encodes it as JPEG bytes named by the image code.
     * Returns null when decoding runs out of memory or yields no bitmap, and pushNote then leaves
     * the image out.
     */
    private ContentBody imagePart(String name, String path) {
        ByteArrayBody file = null;
        Bitmap bitmap;
        try {
            bitmap = decodeSampledBitmap(path);
        } catch (OutOfMemoryError e1) {
            LogUtils.log("TopicUploadTask", "out of memory");
            System.gc();
            return file;
        }
        Bitmap scaledBitmap = scaleBitmap(bitmap);
        if (scaledBitmap != null) {
            ByteArrayOutputStream bs = compressToJpeg(scaledBitmap);
            file = new ByteArrayBody(bs.toByteArray(), name);
            scaledBitmap.recycle();
            try {
                bs.flush();
                bs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.gc();
        }
        return file;
    }

    /**
     * Reads only the dimensions first, then decodes with a sample size equal to the shorter edge
     * divided by 1080. Example: 4000x3000 gives 3000/1080 = 2 and a 2000x1500 bitmap. A 1000x5000
     * portrait is not sampled, because its shorter edge is under 1080. Square images use the width
     * branch.
     */
    public Bitmap decodeSampledBitmap(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        int width = options.outWidth;
        int height = options.outHeight;
        int sampledSize = 1;

        if (height < width) {
            if (height > MAX_IMAGE_EDGE_PX) {
                sampledSize = height / MAX_IMAGE_EDGE_PX;
            }
        } else {
            if (width > MAX_IMAGE_EDGE_PX) {
                sampledSize = width / MAX_IMAGE_EDGE_PX;
            }
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = sampledSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        return BitmapFactory.decodeFile(filepath, options);
    }

    /**
     * Applies the same shorter-edge rule after sampling, handing any bitmap whose shorter side is
     * still over 1080 to BitmapUtil. The 2000x1500 bitmap above, for example, is scaled by height.
     * A null bitmap is returned as is.
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap newBitmap = bitmap;

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int maxEdge = MAX_IMAGE_EDGE_PX;

            if (height < width) {
                if (height > maxEdge) {
                    newBitmap = BitmapUtil.scaleByHeight(bitmap, maxEdge);
                }
            } else {
                if (width > maxEdge) {
                    newBitmap = BitmapUtil.scaleByWidth(bitmap, maxEdge);
                }
            }
        }
        return newBitmap;
    }

    private ByteArrayOutputStream compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bs);
        return bs;
    }
}
