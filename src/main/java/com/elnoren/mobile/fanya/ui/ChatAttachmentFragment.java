/*
 * Shows a course chat's web viewer and opens its course attachments in a separate web activity. On
 * view creation it reads clazzId, courseId and chatId from the params' JSON extras and starts a
 * loader; AttachmentCompleteListener parses the response's message arrays into attachments.
 * Attachments from that load, or from chat events for the same chat, open at once while the
 * fragment is resumed and are otherwise queued in pendingAttachments. Each resume or load opens
 * only the head of the queue.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.event.ChatAttachmentEvent;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.google.gson.Gson;

import io.vov.vitamio.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatAttachmentFragment extends WebAppViewerFragment {

    /**
     * One fixed loader id, destroyed before each init and after each finish so every load starts
     * fresh.
     */
    private static final int LOADER_ID = 0x8002;

    /**
     * Stores the params under "webViewerParams", the key onCreateView reads back.
     */
    public static ChatAttachmentFragment newInstance(WebViewerParams params) {
        ChatAttachmentFragment fragment = new ChatAttachmentFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", params);
        fragment.setArguments(args);
        return fragment;
    }

    private WebViewerParams viewerParams;
    private String clazzId;
    private String courseId;
    /**
     * Filled by loadAttachments; chat events whose chat id differs from it are dropped.
     */
    private String chatId;
    /**
     * True between onResume and onPause; decides whether an attachment opens now or waits in the
     * queue.
     */
    private boolean resumed;

    /**
     * Attachments not opened yet. Only the head is taken at a time, so several queued items need
     * several resumes or loads to open.
     */
    private List<Attachment> pendingAttachments = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view registers this fragment on the event bus (and unregisters it with the
        // view), which brings the attachment events below too; registering twice would throw.
        viewerParams = (WebViewerParams) getArguments().get("webViewerParams");
        // The base view makes the web client first, since loading shows its waiting sign.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        loadAttachments();
        return view;
    }

    /**
     * Does nothing without params. The extras must be a JSON object string; on a parse error the
     * exception is printed, no loader starts and the waiting sign is not shown. Missing keys
     * become empty strings through optString.
     */
    private void loadAttachments() {
        if (viewerParams != null) {
            try {
                String extras = viewerParams.getExtras();
                JSONObject obj = new JSONObject(extras);
                clazzId = obj.optString("clazzId");
                courseId = obj.optString("courseId");
                chatId = obj.optString("chatId");
                // Destroying first makes initLoader build a new loader with these args instead of
                // handing back an existing one's results.
                getLoaderManager().destroyLoader(LOADER_ID);
                Bundle args = new Bundle();
                String tid = LoginManager.getInstance(getActivity()).getTid();
                // The URL format takes chatId, tid, courseId and clazzId in that order.
                args.putString("apiUrl", String.format(ApiUrls.getChatCourseMessagesUrl(), chatId, tid, courseId, clazzId));
                getLoaderManager().initLoader(LOADER_ID, args, new AttachmentLoaderCallbacks());
                webClient.showLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens only the queue head before the base onResume; later items wait for another resume or
     * load.
     */
    @Override
    public void onResume() {
        resumed = true;
        if (pendingAttachments.size() > 0) {
            Attachment attachment = pendingAttachments.get(0);
            pendingAttachments.remove(0);
            openCourseAttachment(attachment);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * Delivered on the main thread, like the loader callbacks, so the queue and resumed flag are
     * touched from one thread only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ChatAttachmentEvent event) {
        if (StringUtils.isEqual(event.getChatId(), chatId)) {
            Attachment attachment = Attachment.getAttachmentFromJson(event.getAttachmentJson());
            if (resumed) {
                openCourseAttachment(attachment);
            } else {
                pendingAttachments.add(attachment);
            }
        }
    }

    /**
     * Skips an attachment with no chat-course part or an empty URL. Otherwise it appends tid, uid
     * and appTypeSk=9 with "&" when the URL already has a query: "x?a=1" becomes "x?a=1&tid=…" and
     * "x" becomes "x?tid=…".
     */
    private void openCourseAttachment(Attachment attachment) {
        if (attachment.getAtt_chat_course() != null) {
            LoginManager loginManager = LoginManager.getInstance(getActivity());
            String tid = loginManager.getTid();
            String uid = loginManager.getUid();
            AttChatCourse attCourse = attachment.getAtt_chat_course();
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            String url = attCourse.getUrl();
            if (!StringUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "tid=" + tid + "&uid=" + uid + "&appTypeSk=9";
                params.setUrl(url);
                params.setTitle("");
                Intent intent = new Intent(getActivity(), WebAppCommonViewer.class);
                intent.putExtra("webViewerParams", params);
                getActivity().startActivity(intent);
                // Called right after startActivity so the new screen slides in from the bottom
                // while this one holds.
                getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
            }
        }
    }

    /**
     * Builds a DataLoader from the URL args and attaches AttachmentCompleteListener, which fills
     * the Result status and data that onAttachmentsLoaded reads.
     */
    private final class AttachmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(getActivity(), args);
            loader.setOnCompleteListener(new AttachmentCompleteListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onAttachmentsLoaded(loader, result);
        }

        /**
         * Hides the waiting sign. On status 1 it appends the parsed list to the queue and opens
         * the head if resumed; a null head is left in the queue. The loader is destroyed in every
         * case so a later loadAttachments starts again.
         */
        public void onAttachmentsLoaded(Loader<Result> loader, Result result) {
            webClient.hideLoading();
            if (result.getStatus() == 1) {
                // The list set by AttachmentCompleteListener goes after any items already queued,
                // so an attachment queued earlier by an event opens first.
                pendingAttachments.addAll((List<Attachment>) result.getData());
                if (pendingAttachments.size() > 0) {
                    Attachment attachment = pendingAttachments.get(0);
                    if (attachment != null) {
                        if (resumed) {
                            pendingAttachments.remove(0);
                            openCourseAttachment(attachment);
                        }
                    }
                }
            }
            getLoaderManager().destroyLoader(LOADER_ID);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }

    }

    /**
     * Turns the raw response into the Result. "result" becomes the status, 0 when absent. The
     * "message" arrays of all "data" entries are parsed and concatenated. Entries without a
     * "message" array are skipped, and a missing "data" array gives an empty list.
     */
    class AttachmentCompleteListener implements DataLoader.OnCompleteListener {

        /**
         * Private, but the enclosing fragment can still create it in onCreateLoader.
         */
        private AttachmentCompleteListener() {
        }

        @Override
        public void onCompleteInBackground(int id, Result result) {
            try {
                String json = result.getRawData();
                JSONObject obj = new JSONObject(json);
                Gson gson = JsonHelper.getGson();
                List<Attachment> list = new ArrayList<>();
                int status = obj.optInt("result");
                result.setStatus(status);
                JSONArray arr = obj.optJSONArray("data");
                JSONObject objData;
                String msgJson;
                for (int i = 0; arr != null && i < arr.length(); i++) {
                    objData = arr.optJSONObject(i);
                    Type listType = new AttachmentListTypeToken(AttachmentCompleteListener.this).getType();
                    JSONArray msgArr = objData.optJSONArray("message");
                    if (msgArr == null) {
                        continue;
                    }
                    msgJson = msgArr.toString();
                    // Example: two entries whose messages hold 2 and 3 attachments give one list
                    // of 5, in response order.
                    List<Attachment> tempList = gson.fromJson(msgJson, listType);
                    list.addAll(tempList);
                }
                // Data is set only when parsing ends without a JSONException; the status is
                // already set by then.
                result.setData(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
