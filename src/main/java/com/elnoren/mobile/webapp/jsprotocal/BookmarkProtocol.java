/*
 * Handles the page's bookmark requests against the local bookmark database. handleRequest parses
 * the JSON into a Bookmark and then, by type, queries, adds or deletes it. Replies carry a status
 * where 2 means stored locally and 1 means not stored. A successful add or delete also shows a
 * toast and broadcasts a list-changed intent. The constructor binds AccountService so the
 * connection can fill accountBinder, which add and delete consult first; onDestroy unbinds it.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.annotation.NonNull;

import com.elnoren.mobile.bookmark.Bookmark;
import com.elnoren.mobile.bookmark.LocalBookmarkJson;
import com.elnoren.mobile.bookmark.database.BookmarkDbHelper;
import com.elnoren.mobile.downloadcenter.download.DownloadPaths;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.ui.WebClient;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书签协议
 */
public class BookmarkProtocol extends JsProtocolBase {

    private Activity activity;

    private WebClient webClient;

    private BookmarkDbHelper bookmarkManager;

    /**
     * Created during field initialization, before the constructor body runs, so bindService and
     * the later unbindService receive the same connection object.
     */
    private ServiceConnection serviceConnection = new AccountServiceConnection(this);

    public BookmarkProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        clientKey = "CLIENT_RES_BOOKMARK";
        this.activity = activity;
        this.webClient = webClient;
        bookmarkManager = new BookmarkDbHelper(activity);
        // Flags of 0 omit BIND_AUTO_CREATE, so this binding does not create the service.
        // accountBinder stays null until the service is running and connected, and until then add
        // and delete skip the account check.
        activity.bindService(new Intent(activity, AccountService.class), serviceConnection, 0);
    }

    @Override
    public void handleRequest(String params) {
        try {
            JSONObject json = new JSONObject(params);
            // The bookmark is built for every type, including query and delete, even though those
            // two use only its id.
            Bookmark bookmark = parseBookmark(json);

            int type = json.optInt("type");                       // 0【查询当前在线书签状态】
            // An absent type reads as 0 and queries. A type other than 0, 1 or 2 does nothing and
            // sends no reply.
            if (type == 0) {
                queryLocalStatus(bookmark.getId());
            } else if (type == 1) {                             // 1【添加到本地】 2 【删除本地】
                addLocal(bookmark);
            } else if (type == 2) {
                deleteLocal(bookmark.getId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @NonNull
    private Bookmark parseBookmark(JSONObject json) {
        // optString returns "" for a missing field, so absent values become empty strings rather
        // than null.
        String courseId = json.optString("courseId");                 // 课程 id
        String chapterId = json.optString("chapterId");               // 资源 id
        String courseName = json.optString("courseName");              // 课程name
        String chapterName = json.optString("chapterName");             // 资源name
        String content = json.optString("content");                  // 当前书签内容
        String cover = json.optString("cover");
        String author = json.optString("author");

        LocalBookmarkJson localBookmarkJson = new LocalBookmarkJson();
        localBookmarkJson.setAuthor(author);
        localBookmarkJson.setCover(cover);

        String jsonInfo = JsonHelper.getInstance().toJson(localBookmarkJson);
        long insertTime = System.currentTimeMillis();
        String puid = LoginManager.getInstance(activity).getPuid();
        Bookmark bookmark = new Bookmark();
        bookmark.setChapterId(chapterId);
        bookmark.setChapterName(chapterName);
        bookmark.setCourseId(courseId);
        bookmark.setCourseName(courseName);
        bookmark.setContent(content);
        bookmark.setInsertTime(insertTime);
        bookmark.setPuid(puid);
        // The id is courseId followed directly by chapterId: courseId "12" and chapterId "34" give
        // "1234". Query and delete look bookmarks up by this key.
        bookmark.setId(courseId + chapterId);
        bookmark.setJsonInfo(jsonInfo);

        bookmark.setSpecialUrl("file://" + DownloadPaths.courseDir + courseId + File.separator + "index.html");
        String chapterDetalUrl;

        // The static isSingleResource flag picks the layout. With the example ids, false gives
        // type 3 and courseDir + 12/chapters/34/course_detail.html, while true gives type 4 and
        // resourceDir + 34/course_detail.html.
        if (!CourseResourceProtocol.isSingleResource) {
            chapterDetalUrl = "file://" + DownloadPaths.courseDir + courseId + File
                    .separator + "chapters" + File.separator
                    + chapterId + File
                    .separator + "course_detail.html";
            bookmark.setType(3);
        } else {
            chapterDetalUrl = "file://" + DownloadPaths.resourceDir + chapterId + File.separator + "course_detail.html";
            bookmark.setType(4);
        }

        bookmark.setChapterUrl(chapterDetalUrl);
        return bookmark;
    }

    private void deleteLocal(String bookmarkId) {
        // When a connected binder's checkAccount returns true, the request ends here with no
        // delete, no toast and no reply.
        if (accountBinder != null && accountBinder.checkAccount(activity, 0, 0)) {
            return;
        }
        int delResult = bookmarkManager.deleteBookmark(bookmarkId);
        if (delResult > 0) {
            com.fanzhou.util.ToastUtils.showToast(activity, activity.getString(R.string.bookmark_local_delete_success));
            // Replies 1, the query's not-stored status, only when deleteBookmark returns more than
            // 0. A failed delete shows an error toast and sends no reply.
            sendReply(getReplyTarget(), "{\"status\":" + 1 + "}");
            notifyListChanged();
        } else {
            com.fanzhou.util.ToastUtils.showToast(activity, activity.getString(R.string.bookmark_local_delete_error));
        }
    }

    private void addLocal(Bookmark bookmark) {
        // Same account gate as deleteLocal: if checkAccount returns true, nothing is inserted and
        // no reply is sent.
        if (accountBinder != null && accountBinder.checkAccount(activity, 0, 0)) {
            return;
        }

        long addResult = bookmarkManager.insertBookmark(bookmark);
        if (addResult > 0) {
            com.fanzhou.util.ToastUtils.showToast(activity, activity.getString(R.string.bookmark_local_add_success));
            // Replies 2, the query's stored status, when insertBookmark returns a positive value.
            // Otherwise only the error toast is shown.
            sendReply(getReplyTarget(), "{\"status\":" + 2 + "}");
            notifyListChanged();
        } else {
            com.fanzhou.util.ToastUtils.showToast(activity, activity.getString(R.string.bookmark_local_add_error));
        }
    }

    private void queryLocalStatus(String bookmarkId) {
        Bookmark dbBookmark = bookmarkManager.getBookmark(bookmarkId);
        StringBuilder replyMsg = new StringBuilder();
        replyMsg.append("{\"status\":");
        if (dbBookmark != null) {
            replyMsg.append("2");

        } else {
            replyMsg.append("1");
        }
        replyMsg.append("}");
        sendReply(getReplyTarget(), replyMsg.toString());
    }

    public void notifyListChanged() {
        // Sent after each successful add or delete to any receiver registered for this action
        // string.
        activity.sendBroadcast(new Intent("com.elnoren.mobile.bookmark.BookmarkListFragment.OnReflsuLocalMarkDataReceiver"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the binding made in the constructor.
        activity.unbindService(serviceConnection);
    }
}
