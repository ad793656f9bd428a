/*
 * Shows a teacher's view of one course: the cover and title, its classes when there are none or
 * several, and, when there is exactly one class, three tabs of missions grouped by plan. Each
 * server call runs through the support LoaderManager under its own loader id. A DataLoader fetches
 * the data, LoaderCompleteListener parses the raw JSON into the Result on the background thread,
 * and CourseLoaderCallbacks.handleLoadResult passes it to a handler on the main thread. Resuming
 * reloads the course detail, which calls refreshCourseView. With one class, that chains loads of
 * the ended, in-progress and not-started missions before updateExpandedList fills the list. The
 * operation panel, the top-right menu and the toolbar open web pages or activities built from the
 * course id, the first or current class and the user's puid.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.aphone.AphoneSession;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.MissionGroup;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.manager.ChatMessageSender;
import com.elnoren.mobile.editor.html.EditorFragment;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.live.LiveLauncher;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.PopupMenu;
import com.fanzhou.widget.SlideExpandableListView;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherCourseFragment extends BaseFragment2 {

    /**
     * Loader ids double as keys in the switch statements below; each must stay distinct, because
     * destroyLoader and initLoader with the same id replace the earlier request.
     */
    private static final int LOADER_COURSE_DETAIL = 0x901;
    private static final int LOADER_STATUS_COUNT = 0x902;
    private static final int LOADER_NOT_STARTED = 0x903;
    private static final int LOADER_IN_PROGRESS = 0x904;
    private static final int LOADER_ENDED = 0x905;
    private static final int LOADER_REMOVE_CLAZZ = 0x906;
    private static final int LOADER_ATTACHMENT = 0x910;
    private static final int LOADER_STATUS = 0x908;

    /**
     * Set by newInstance and cleared in onDestroy, so getInstance returns the latest fragment
     * created through the factory, or null once it is destroyed.
     */
    private static TeacherCourseFragment sInstance;

    /**
     * Read from the arguments in onCreateView. After that, parseCourseResult and handleCourseInfo
     * update it in place rather than replacing it.
     */
    Course course;
    private UserInfo mUserInfo;
    /**
     * The attachment whose detail is being loaded. parseAttachmentResult and handleSendResult read
     * it, so loadAttachment must set it before starting LOADER_ATTACHMENT.
     */
    private Attachment mAttachment;

    private TextView titleView;
    private Button leftButton;
    private Button rightButton;

    private ImageView coverView;
    private TextView catalogView;
    private TextView resourceView;
    private TextView faqView;
    private TextView homeworkView;
    private TextView noticeView;
    private TextView clazzLabelView;

    private View missionTabsView;
    private RadioGroup tabGroup;
    RadioButton beginRadio;
    RadioButton startRadio;
    RadioButton endRadio;
    private ImageView indicatorView;

    private View bottomToolbar;
    private TextView chatView;
    private TextView missionView;
    private TextView studentView;

    SlideExpandableListView listView;
    TeacherCourseAdapter adapter;

    private TextView promptView;
    View loadingView;
    private View reloadView;

    Handler handler = new Handler();

    /**
     * The class whose missions, status counts and chat are used. refreshCourseView resets it to
     * the first class whenever the course has exactly one.
     */
    private Clazz currentClazz;
    /**
     * The adapter's backing list. It is always cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same list object.
     */
    private List<CourseItem> courseItems = new ArrayList<>();

    /**
     * Per-tab caches filled by handleTabResult. updateExpandedList copies from one of them
     * according to currentTab.
     */
    List<CourseItem> notStartedItems = new ArrayList<>();
    List<CourseItem> inProgressItems = new ArrayList<>();
    List<CourseItem> endedItems = new ArrayList<>();
    /**
     * Index of the shown tab: 0 not started, 1 in progress, 2 ended. Request URLs send it as
     * currentTab + 1, so the server sees 1 to 3.
     */
    int currentTab = 0;

    /**
     * Gates the loading overlay and the error toast and reload button. It is switched off once
     * several classes are shown or once a mission list has been displayed, so later silent reloads
     * do not flash the overlay.
     */
    private boolean showLoadingIndicator = true;

    private MissionOperationFragment operationFragment;

    private View.OnClickListener clickListener = new ToolbarClickListener(this);
    private RadioGroup.OnCheckedChangeListener tabCheckListener = new CourseTabCheckListener(this);
    private ExpandableListView.OnGroupClickListener groupClickListener = new CourseGroupClickListener(this);
    private ExpandableListView.OnChildClickListener childClickListener = new CourseChildClickListener(this);
    private TeacherCourseAdapter.OnCourseItemActionListener adapterListener = new CourseActionListener(this);
    private TeacherCourseAdapter.TabStateProvider adapterCallback = new TeacherCourseCountProvider(this);
    private EMEventListener messageListener = new MessageEventListener(this);

    /**
     * Maps the string resource id of the tapped operation-panel entry to the page that opens. Ids
     * for pictures, notes, Q&A, topics, red packets, group lists and the like fall into empty
     * branches and do nothing.
     */
    class OperationMenuListener implements MissionOperationFragment.OperationListener {

        @Override
        public void onItemSelected(int nameId) {
            if (nameId == R.string.attach_take_pic
                    || nameId == R.string.attach_picture
                    || nameId == R.string.attach_note) {

            } else if (nameId == R.string.attach_vote_question) {
                openVoteWeb();
            } else if (nameId == R.string.attach_my
                    || nameId == R.string.attach_qa
                    || nameId == R.string.attach_topic) {

            } else if (nameId == R.string.attach_live) {
                openLiveWeb();
            } else if (nameId == R.string.attach_sign_in) {
                openSignInWeb();
            } else if (nameId == R.string.attach_preemptive_answer) {
                openPreemptiveWeb();
            } else if (nameId == R.string.attach_sel_person) {
                openPersonSelectWeb();
            } else if (nameId == R.string.attach_red_packet
                    || nameId == R.string.attach_grouplist
                    || nameId == R.string.attach_wechat
                    || nameId == R.string.attach_yun_pan) {

            } else if (nameId == R.string.attach_discuss_mission) {
                openDiscussMissionWeb();
            } else if (nameId == R.string.attach_group_mission) {
                openGroupMissionWeb();
            } else if (nameId == R.string.attach_grade) {
                openGradeWeb();
            } else if (nameId == R.string.attach_mission_ppt) {
                openMissionPptWeb();
            } else if (nameId == R.string.attach_thesis) {
                openThesisWeb();
            } else if (nameId == R.string.attach_knowledge) {
                openKnowledgeWeb();
            } else if (nameId == R.string.attach_datum) {
                openDatumWeb();
            } else if (nameId == R.string.attach_test_mission) {
                openTestWeb();
            } else if (nameId == R.string.attach_missions) {
                openEditor();
            }
        }

        private void openEditor(){
            Intent intent = new Intent(getActivity(), EditorFragment.class);
        }

        /**
         * Each opener follows the same steps. It removes the panel, fills the URL format in the
         * exact argument order its placeholders expect, and starts a web viewer with client tool 1
         * and toolbar type 2. Test, datum and knowledge pages use FanYaWebAppActivity; the others
         * use WebAppViewerActivity.
         */
        private void openTestWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.testMissionUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), FanYaWebAppActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openDatumWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            // The argument order differs from the test page: the literal 1 comes before the puid
            // here. Changing the order would put values into the wrong query parameters.
            String url = String.format(ApiUrls.datumUrlFormat(), course.id, getFirstClazzId(), 1,
                    mUserInfo.getPuid());
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), FanYaWebAppActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openKnowledgeWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.knowledgeUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), FanYaWebAppActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openThesisWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            // Five arguments here, the last being an empty string. The format's placeholder count
            // must match, or String.format throws or leaves fields unfilled.
            String url = String.format(ApiUrls.thesisUrlFormat(), course.id, getFirstClazzId(), 1, mUserInfo.getPuid(),
                    "");
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openMissionPptWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.missionPptUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openGradeWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.gradeUrlFormat(), course.id, getFirstClazzId(), 1,
                    mUserInfo.getPuid(), "");
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openGroupMissionWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.groupMissionUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openPersonSelectWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.selPersonUrlFormat(), course.id, getFirstClazzId(), 1,
                    mUserInfo.getPuid(), "");
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openDiscussMissionWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            // The discuss format takes six values: course, class, puid, the literal 2, an empty
            // string, then 1.
            String url = String.format(ApiUrls.discussMissionUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), 2, "", 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openPreemptiveWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.preemptiveAnswerUrlFormat(), course.id, getFirstClazzId(), 1,
                    mUserInfo.getPuid(), "");
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openSignInWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            String url = String.format(ApiUrls.signInUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openLiveWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            // Built by UrlBuilder instead of an ApiUrls format string. It gets the same four
            // values as most other pages.
            String url = UrlBuilder.gonewliveUrl(course.id, getFirstClazzId(), mUserInfo.getPuid(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        private void openVoteWeb() {
            removeOperationFragment();
            WebViewerParams params = new WebViewerParams();
            // The only page that passes both the puid and the user's own id.
            String url = String.format(ApiUrls.voteQuestionUrlFormat(), course.id, getFirstClazzId(),
                    mUserInfo.getPuid(), mUserInfo.getId(), 1);
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }

        /**
         * Dismissing the panel without a choice also removes it from the activity's container.
         */
        @Override
        public void onDismiss() {
            removeOperationFragment();
        }

        /**
         * Pages go to the course's first class, not currentClazz. With no classes an empty string
         * is substituted, and the page still opens.
         */
        private String getFirstClazzId() {
            if (course.clazzList != null && !course.clazzList.isEmpty()) {
                return course.clazzList.get(0).id;
            }
            return "";
        }
    }

    /**
     * Called on the loader's background thread. It only fills the Result from JSON, with no view
     * work. When the raw data is empty, no parser runs and the Result reaches the main thread as
     * the loader left it.
     */
    private class LoaderCompleteListener implements DataLoader.OnCompleteListener {

        @Override
        public void onCompleteInBackground(int id, Result result) {
            if (StringUtils.isNotEmpty(result.getRawData())) {
                switch (id) {
                    case LOADER_COURSE_DETAIL:
                        parseCourseResult(result);
                        break;
                    case LOADER_STATUS_COUNT:
                        parseStatusCounts(result);
                        break;
                    case LOADER_NOT_STARTED:
                    case LOADER_IN_PROGRESS:
                    case LOADER_ENDED:
                        parseMissionList(result);
                        break;
                    case LOADER_REMOVE_CLAZZ:
                        parseSimpleResult(result);
                        break;
                    case LOADER_ATTACHMENT:
                        parseAttachmentResult(result);
                        break;
                    case LOADER_STATUS:
                        parseStatusResult(result);
                        break;
                }
            }
        }

    }

    /**
     * Shared callbacks for every numbered loader except the attachment-with-fallback flow. The
     * item and the multipart entity are used only by the class-removal request.
     */
    class CourseLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        private MultipartEntity entity;
        private CourseItem item;

        public CourseLoaderCallbacks() {
        }

        public CourseLoaderCallbacks(CourseItem item, MultipartEntity entity) {
            this.item = item;
            this.entity = entity;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            switch (id) {
                case LOADER_COURSE_DETAIL:
                case LOADER_STATUS_COUNT:
                case LOADER_NOT_STARTED:
                case LOADER_IN_PROGRESS:
                case LOADER_ENDED:
                case LOADER_STATUS:
                case LOADER_ATTACHMENT:
                    loader = new DataLoader(getActivity(), args);
                    loader.setOnCompleteListener(new LoaderCompleteListener());
                    break;
                case LOADER_REMOVE_CLAZZ:
                    loader = new DataLoader(getActivity(), args, entity);
                    loader.setOnCompleteListener(new LoaderCompleteListener());
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader loader, Object object) {
            handleLoadResult(loader, (Result) object);
        }

        /**
         * The loader is destroyed before handling, so the next request with the same id starts
         * fresh instead of getting this cached result again. The overlay is hidden here for every
         * id except the three tab loads, because those chain into one another and the last one
         * hides it.
         */
        public void handleLoadResult(Loader<Result> loader, Result result) {
            int loaderId = loader.getId();
            getLoaderManager().destroyLoader(loaderId);
            if (loaderId != LOADER_NOT_STARTED && loaderId != LOADER_IN_PROGRESS && loaderId != LOADER_ENDED) {
                loadingView.setVisibility(View.GONE);
            }
            switch (loaderId) {
                case LOADER_COURSE_DETAIL:
                    handleCourseInfo(result);
                    break;
                case LOADER_STATUS_COUNT:
                    updateTabCounts(result);
                    break;
                case LOADER_NOT_STARTED:
                case LOADER_IN_PROGRESS:
                case LOADER_ENDED:
                    handleTabResult(loaderId, result);
                    break;
                case LOADER_REMOVE_CLAZZ:
                    handleRemoveClass(item, result);
                    break;
                case LOADER_STATUS:
                    handleStatusResult(result);
                    break;
                case LOADER_ATTACHMENT:
                    handleSendResult(result);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Loads a mission's current attachment ({"status":1,"data":{attachment}}) and then sends it to
     * the class chat as loadAttachment does; without a fresh one the listed mission is sent.
     */
    class AttachmentLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        /**
         * Sent instead when the server returns success without a "data" object.
         */
        private final Attachment listed;

        AttachmentLoaderCallbacks(Attachment listed) {
            this.listed = listed;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(getActivity(), args);
            loader.setOnCompleteListener(new DataLoader.OnCompleteListener() {
                @Override
                public void onCompleteInBackground(int id, Result result) {
                    // Any parse failure, including non-JSON or null raw data, sets status 0, so
                    // onLoadFinished shows the message toast instead of sending.
                    try {
                        JSONObject json = new JSONObject(result.getRawData());
                        result.setStatus(json.optInt("status"));
                        result.setMessage(json.optString("messages"));
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            result.setData(Attachment.getAttachmentFromJson(data));
                        }
                    } catch (Exception e) {
                        result.setStatus(0);
                    }
                }
            });
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            getLoaderManager().destroyLoader(loader.getId());
            loadingView.setVisibility(View.GONE);
            if (result.getStatus() == 1) {
                // On success the fetched attachment, or the listed one when none came back, goes
                // through loadAttachment, which starts the LOADER_ATTACHMENT request.
                loadAttachment(result.getData() instanceof Attachment ? (Attachment) result.getData() : listed);
            } else {
                ToastUtils.showToast(getActivity(), result.getMessage());
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /** Starts a not-started mission, or ends one in progress, as the shown tab says. */
    void loadAttachmentAction(Attachment attachment) {
        // Only attachment type 15 carries an AttChatCourse here; other types make no request. The
        // aid, current class, tab index + 1 and puid fill the status URL.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            loadStatus(String.format(ApiUrls.getMissionStatusUrl(), attChatCourse.getAid(), currentClazz.id,
                    currentTab + 1, mUserInfo.getPuid()));
        }
    }

    /** Deletes a mission of the course. */
    void deleteAttachment(Attachment attachment) {
        if (attachment.getAttachmentType() == 15) {
            // Reuses the LOADER_STATUS channel, so a successful delete leads to the same
            // refreshCourseView as a status change.
            loadStatus(String.format(ApiUrls.getDeleteMissionUrl(), attachment.getAtt_chat_course().getAid(), 1));
        }
    }

    /**
     * Destroying before initLoader makes a second status request replace any pending one instead
     * of being handed the old result.
     */
    private void loadStatus(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        getLoaderManager().destroyLoader(LOADER_STATUS);
        loadingView.setVisibility(View.VISIBLE);
        getLoaderManager().initLoader(LOADER_STATUS, bundle, new CourseLoaderCallbacks());
    }

    private void handleStatusResult(Result result) {
        if (result.getStatus() == 1) {
            refreshCourseView();
        }
    }

    /**
     * Runs after LOADER_ATTACHMENT. A chat message is only considered on tab 0, and only when the
     * attachment's extraInfo JSON has ifSendMessage 1. A malformed extraInfo throws, is printed
     * and skips sending, but the view is still refreshed.
     */
    private void handleSendResult(Result result) {
        if (result.getStatus() == 1) {
            if (currentTab == 0) {
                ChatMessageSender messageSender = new ChatMessageSender(getActivity());
                String receiverId = currentClazz.chatid;
                //课程消息
                AttChatCourse courseAtt = mAttachment.getAtt_chat_course();
                ArrayList<Attachment> attachments = new ArrayList<Attachment>();
                try {
                    String extraInfo = courseAtt.getExtraInfo();
                    JSONObject jsonObject = new JSONObject(extraInfo);

                    int ifSendMessage = jsonObject.optInt("ifSendMessage");
                    //是否发送消息
                    if (ifSendMessage == 1) {
                        // For active type 27 the result data is the "jurl" string from
                        // parseAttachmentResult, and it is opened in a web viewer instead of being
                        // sent to chat.
                        if (courseAtt.getActiveType() == 27) {
                            String url = (String) result.getData();
                            WebViewerParams params = new WebViewerParams();
                            params.setUrl(url);
                            params.setUseClientTool(1);
                            params.setToolbarType(2);
                            Intent intent = new Intent(getActivity(), WebAppViewerActivity.class);
                            intent.putExtra("webViewerParams", params);
                            startActivity(intent);
                        } else {
                            // For type 17 the data is the description JSON text. It is turned into
                            // a map, stored as the description and sent, and then, below, the same
                            // data is passed to LiveLauncher.openLive as the id.
                            if (courseAtt.getActiveType() == 17) {
                                String timeData = (String) result.getData();
                                HashMap hashMap = JsonHelper.getInstance().fromJson(timeData, HashMap.class);
                                courseAtt.setDescription(hashMap);
                            } else if (courseAtt.getActiveType() == 5 || courseAtt.getActiveType() == 31) {
                                courseAtt.setSubTitle(courseAtt.getSubTitle());
                            } else {
                                // For the other types the data is the "startTime" string, appended
                                // straight to a non-empty subtitle: subtitle "A" and data "B" give
                                // "AB". An empty or null subtitle is left as it is.
                                String subTitle = courseAtt.getSubTitle();
                                subTitle = StringUtils.isNotEmpty(subTitle) ? subTitle + result.getData() : subTitle;
                                courseAtt.setSubTitle(subTitle);
                            }
                            mAttachment.setAtt_chat_course(courseAtt);
                            attachments.add(mAttachment);
                            messageSender.sendAttachments(receiverId, true, attachments);
                        }

                        if (courseAtt.getActiveType() == 17) {
                            String id = (String) result.getData();
                            LiveLauncher.openLive(getActivity(), id, courseAtt.getSubTitle());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            refreshCourseView();
        } else {
            ToastUtils.showToast(getActivity(), result.getMessage());
        }
    }

    /**
     * The status response uses the key "message", while the attachment and count responses read
     * "messages".
     */
    private void parseStatusResult(Result result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getRawData());
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("message");
            result.setStatus(status);
            result.setMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The shape of the result data depends on the active type of mAttachment: a JSON string for
     * 17, a parsed Attachment from "infos" for 5 or 31, the "jurl" string for 27, and the
     * "startTime" string for all others.
     */
    private void parseAttachmentResult(Result result) {
        try {
            AttChatCourse attChatCourse = mAttachment.getAtt_chat_course();
            JSONObject jsonObject = new JSONObject(result.getRawData());
            int status = jsonObject.optInt("status");
            String messages = jsonObject.optString("messages");
            String startTime = jsonObject.optString("startTime");
            result.setStatus(status);
            result.setMessage(messages);
            if (attChatCourse.getActiveType() == 17) {
                JSONObject descriptionJson = jsonObject.optJSONObject("description");
                // A response without "description" makes descriptionJson null, and the resulting
                // NullPointerException is not a JSONException, so it is not caught here.
                result.setData(descriptionJson.toString());
            } else if (attChatCourse.getActiveType() == 5 || attChatCourse.getActiveType() == 31) {
                JSONObject json = jsonObject.optJSONObject("infos");
                Attachment attachment = Attachment.getAttachmentFromJson(json);
                result.setData(attachment);
            } else if (attChatCourse.getActiveType() == 27) {
                String jurl = jsonObject.optString("jurl");
                result.setData(jurl);
            } else {
                result.setData(startTime);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first element of "data" is read. Its scalar fields are copied into the live course
     * before copyCourse runs, so every class's course snapshot already carries the new name, image
     * and id.
     */
    private void parseCourseResult(Result result) {
        Course c = null;
        try {
            JSONObject jsonObject = new JSONObject(result.getRawData());
            JSONArray optJSONArray = jsonObject.optJSONArray("data");
            if (optJSONArray != null && optJSONArray.length() > 0) {
                JSONObject courseJson = optJSONArray.optJSONObject(0);
                c = new Course();
                ArrayList<Clazz> clazzs = new ArrayList<>();
                c.isfiled = courseJson.optInt("isfiled");
                c.imageurl = courseJson.optString("imageurl");
                c.name = courseJson.optString("name");
                c.id = courseJson.optString("id");
                c.classscore = courseJson.optInt("classscore");
                course.isfiled = c.isfiled;
                course.imageurl = c.imageurl;
                course.name = c.name;
                course.id = c.id;
                course.classscore = c.classscore;

                JSONObject clazzJson = courseJson.optJSONObject("clazz");
                if (clazzJson != null) {
                    JSONArray clazzArray = clazzJson.optJSONArray("data");
                    if (clazzArray != null && clazzArray.length() > 0) {
                        // One snapshot is shared by all classes of this response. copyCourse
                        // leaves clazzList unset, so a class's course does not point back at the
                        // class list.
                        Course courseCopy = copyCourse();
                        for (int i = 0; i < clazzArray.length(); i++) {
                            JSONObject json = clazzArray.optJSONObject(i);
                            Clazz clazz = new Clazz();
                            clazz.id = json.optString("id");
                            clazz.studentcount = json.optInt("studentcount");
                            clazz.chatid = json.optString("chatid");
                            clazz.name = json.optString("name");
                            clazz.bbsid = json.optString("bbsid");
                            clazz.course = courseCopy;
                            clazzs.add(clazz);
                        }
                    }
                }
                c.clazzList = clazzs;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A response without a "data" array, with an empty array, or with unparseable JSON all end
        // here with status 0. A course with no classes still succeeds, with an empty list.
        if (c == null) {
            result.setStatus(0);
            result.setMessage("获取课程信息失败");
        } else {
            result.setStatus(1);
            result.setData(c);
        }
    }

    /**
     * A field-by-field snapshot of the live course that omits clazzList. A field added to Course
     * must be added here to reach the classes' copies.
     */
    private Course copyCourse() {
        Course course = new Course();
        course.isfiled = this.course.isfiled;
        course.imageurl = this.course.imageurl;
        course.name = this.course.name;
        course.id = this.course.id;
        course.classscore = this.course.classscore;
        course.state = this.course.state;
        course.provideschool = this.course.provideschool;
        course.lastmodifytime = this.course.lastmodifytime;
        course.createtime = this.course.createtime;
        course.recomtime = this.course.recomtime;
        course.studycount = this.course.studycount;
        course.department = this.course.department;
        course.studymoudle = this.course.studymoudle;
        course.major = this.course.major;
        course.description = this.course.description;
        course.chapterCount = this.course.chapterCount;
        course.lastedittime = this.course.lastedittime;
        course.viewtimes = this.course.viewtimes;
        course.belongschoolid = this.course.belongschoolid;
        course.origincourseid = this.course.origincourseid;
        course.app = this.course.app;
        course.appinfo = this.course.appinfo;
        course.teacherfactor = this.course.teacherfactor;
        course.setSelected(this.course.isSelected());
        course.showWork = this.course.showWork;
        course.showExam = this.course.showExam;
        course.isMirror = this.course.isMirror;
        course.creatorId = this.course.creatorId;
        course.creatorid = this.course.creatorid;
        course.creator = this.course.creator;
        course.jobcount = this.course.jobcount;
        course.unfinishedJobcount = this.course.unfinishedJobcount;
        course.privately = this.course.privately;
        course.canStudy = this.course.canStudy;
        return course;
    }

    /**
     * Builds a map from mission status to count. When a status appears twice, the later count
     * wins. A missing "data" array throws inside the try, which is caught and printed, and the
     * status is left as it was.
     */
    private void parseStatusCounts(Result result) {
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(rawData);
            int status = jsonObject.optInt("status");
            String msg = jsonObject.optString("messages");
            if (status == 1) {
                Map<Integer, Integer> msgCounts = new HashMap<>();
                JSONArray data = jsonObject.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    int missionStatus = object.optInt("status");
                    int count = object.optInt("count");
                    msgCounts.put(missionStatus, count);
                }
                result.setData(msgCounts);
                result.setStatus(1);
            } else {
                result.setStatus(0);
            }
            result.setMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns "taskList" into type-1 group items, then hands each attachment in "message" to the
     * first group whose id equals its planId. Matched attachments are removed from the pool, so
     * none can join two groups. Those without an AttChatCourse or with no matching group are
     * dropped. Example: groups G1 and G2 with attachments a(planId G1), b(G2), c(G9) give G1[a]
     * and G2[b]; c is lost.
     */
    private void parseMissionList(Result result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getRawData());
            int status = jsonObject.optInt("status");
            if (status == 1) {
                List<CourseItem> items = new ArrayList<>();
                JSONArray taskList = jsonObject.optJSONArray("taskList");
                if (taskList != null) {
                    List<MissionGroup> groups = JsonHelper.getInstance().fromJson(taskList.toString(),
                            new MissionGroupListType(this).getType());
                    if (groups != null) {
                        for (MissionGroup g : groups) {
                            CourseItem item = new CourseItem();
                            item.setType(1);
                            item.setMissionGroup(g);
                            items.add(item);
                        }
                    }
                }
                JSONArray message = jsonObject.optJSONArray("message");
                if (message != null) {
                    List<Attachment> attachments = JsonHelper.getInstance().fromJson(message.toString(),
                            new AttachmentListType(this).getType());
                    if (attachments != null) {
                        for (CourseItem c : items) {
                            MissionGroup group = c.getMissionGroup();
                            List<CourseItem> subItems = new ArrayList<>();
                            Iterator<Attachment> iterator = attachments.iterator();
                            while (iterator.hasNext()) {
                                Attachment attachment = iterator.next();
                                AttChatCourse attChatCourse = attachment.getAtt_chat_course();
                                if (attChatCourse == null) {
                                    continue;
                                }
                                if (StringUtils.equals(group.getId(), attChatCourse.getPlanId())) {
                                    CourseItem subItem = new CourseItem();
                                    subItem.setParent(c);
                                    subItem.setType(2);
                                    subItem.setMission(attachment);
                                    subItems.add(subItem);
                                    // The same subItems list is set on each match, so a group
                                    // keeps whatever sub list it had before unless at least one
                                    // attachment matches it.
                                    c.setSubList(subItems);
                                    iterator.remove();
                                }
                            }
                        }
                    }
                }
                result.setStatus(1);
                result.setData(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This endpoint reports "status" as a boolean and its text under "msg". Only true maps to
     * status 1; false leaves the status untouched.
     */
    private void parseSimpleResult(Result result) {
        try {
            JSONObject jsonObject = new JSONObject(result.getRawData());
            boolean status = jsonObject.optBoolean("status");
            String msg = jsonObject.optString("msg");
            if (status) {
                result.setStatus(1);
            }
            result.setMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static TeacherCourseFragment getInstance() {
        return sInstance;
    }

    /**
     * Passes the course as a parcelable argument and records the fragment as the current one for
     * getInstance.
     */
    public static TeacherCourseFragment newInstance(Course course) {
        Bundle args = new Bundle();
        args.putParcelable("course", course);
        TeacherCourseFragment fragment = new TeacherCourseFragment();
        fragment.setArguments(args);
        sInstance = fragment;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mUserInfo = LoginManager.getInstance(getActivity()).getCurrentUser();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a course argument the host activity is finished and no view is created, so the
        // methods that use course are never reached.
        Bundle bundle = getArguments();
        if (bundle != null) {
            course = bundle.getParcelable("course");
        }
        if (course == null) {
            getActivity().finish();
            return null;
        }

        if (course.clazzList != null && !course.clazzList.isEmpty()) {
            currentClazz = course.clazzList.get(0);
        }

        // A new panel per view creation. Its listener reads course and mUserInfo from this
        // fragment when an entry is tapped.
        operationFragment = new MissionOperationFragment();
        operationFragment.setListener(new OperationMenuListener());

        // Registered here and unregistered in onDestroy. Creating the view more than once
        // registers the same listener again.
        EMChatManager.getInstance().registerEventListener(messageListener);

        View view = inflater.inflate(R.layout.fragment_teacher_course, container, false);
        bindViews(view);

        // Fills the title, the cover and the list from whatever class list came with the argument;
        // onResume then fetches fresh data.
        refreshCourseView();

        promptView.setVisibility(View.GONE);

        return view;
    }

    /**
     * Wires the title bar, the expandable list with its header and adapter, the bottom toolbar and
     * the overlays. The toolbar, prompt, loading and reload views start hidden; refreshCourseView
     * and the loader handlers show them.
     */
    private void bindViews(View view) {
        leftButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnLeft);
        leftButton.setOnClickListener(clickListener);
        titleView = (TextView) view.findViewById(io.vov.vitamio.R.id.tvTitle);
        rightButton = (Button) view.findViewById(com.fanzhou.core.R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(com.elnoren.fanya.aphone.R.drawable.home_menu_left, 0, 0, 0);
        rightButton.setOnClickListener(clickListener);
        rightButton.setVisibility(View.VISIBLE);

        listView = (SlideExpandableListView) view.findViewById(R.id.lv_class);
        listView.setGroupIndicator(null);

        View header = createHeaderView();
        listView.addHeaderView(header);
        // The adapter gets courseItems itself, which is why that list is only ever mutated in
        // place.
        adapter = new TeacherCourseAdapter(getActivity(), courseItems);
        adapter.setAdapterListener(adapterListener);
        adapter.setAdapterCallback(adapterCallback);
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);

        bottomToolbar = view.findViewById(R.id.bottom_toolbar);
        chatView = (TextView) view.findViewById(R.id.tv_chat);
        chatView.setOnClickListener(clickListener);
        missionView = (TextView) view.findViewById(R.id.tv_mission);
        missionView.setOnClickListener(clickListener);
        studentView = (TextView) view.findViewById(R.id.tv_student);
        studentView.setOnClickListener(clickListener);
        bottomToolbar.setVisibility(View.GONE);

        promptView = (TextView) view.findViewById(R.id.tv_prompt_message);
        promptView.setVisibility(View.GONE);

        loadingView = view.findViewById(io.vov.vitamio.R.id.loading_transparent);
        loadingView.setVisibility(View.GONE);

        reloadView = view.findViewById(io.vov.vitamio.R.id.reload);
        reloadView.setVisibility(View.GONE);
    }

    /**
     * The header scrolls with the list. It holds the cover, the shortcut entries, the class label
     * and the three mission tabs; the label and the tabs start hidden and refreshCourseView shows
     * one of them.
     */
    private View createHeaderView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_teacher_course, null);
        coverView = (ImageView) view.findViewById(R.id.iv_cover);

        catalogView = (TextView) view.findViewById(R.id.item_catalog);
        catalogView.setOnClickListener(clickListener);
        resourceView = (TextView) view.findViewById(R.id.item_resource);
        resourceView.setOnClickListener(clickListener);
        faqView = (TextView) view.findViewById(R.id.item_faq);
        faqView.setOnClickListener(clickListener);
        homeworkView = (TextView) view.findViewById(R.id.item_homework);
        homeworkView.setOnClickListener(clickListener);
        noticeView = (TextView) view.findViewById(R.id.item_notice);
        noticeView.setOnClickListener(clickListener);

        clazzLabelView = (TextView) view.findViewById(R.id.tv_label_clazz);
        clazzLabelView.setVisibility(View.GONE);
        missionTabsView = view.findViewById(R.id.tabs_mission);
        missionTabsView.setVisibility(View.GONE);
        tabGroup = (RadioGroup) view.findViewById(R.id.rg_tabs);
        tabGroup.setOnCheckedChangeListener(tabCheckListener);
        beginRadio = (RadioButton) tabGroup.findViewById(R.id.rb_begin);
        startRadio = (RadioButton) tabGroup.findViewById(R.id.rb_start);
        endRadio = (RadioButton) tabGroup.findViewById(R.id.rb_end);
        indicatorView = (ImageView) view.findViewById(R.id.iv_indicator);
        return view;
    }

    /**
     * Chooses between two layouts by class count. With zero or several classes it shows one type-0
     * row per class plus the class label. With exactly one it shows the mission tabs and bottom
     * toolbar and starts the count and task loads. It runs on first show, after every course
     * detail load, and after status, send and removal successes.
     */
    final void refreshCourseView() {
        titleView.setText(course.name);
        int width = DensityUtils.getScreenWidth(getActivity());
        // The cover is requested at the screen width by 202 dp, for example 1080 by 606 px at 3x
        // density.
        int height = DensityUtils.dpToPx(getActivity(), 202.0F);
        String imageUrl = ImageDisplayUtil.buildImageUrl(course.imageurl, width, height, 0);
        ImageDisplayUtil.displayImage(getActivity(), coverView, imageUrl, R.drawable.default_course);

        List<Clazz> clazzList = new ArrayList<>();
        if (course.clazzList != null) {
            clazzList.addAll(course.clazzList);
        }

        if (clazzList.isEmpty()) {
            // The prefix is 8 characters and the link phrase 4, so the span covers characters 8 to
            // 11 and colors only the phrase that opens class creation.
            String prompt = "暂无班级，请点击" + "新建班级" + "创建";
            SpannableStringBuilder span = new SpannableStringBuilder(prompt);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "暂无班级，请点击".length(),
                    "暂无班级，请点击".length() + "新建班级".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            promptView.setText(span);
            promptView.setOnClickListener(new CourseDetailClickListener(this));
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }

        if (clazzList.size() > 1 || clazzList.isEmpty()) {
            if (clazzList.size() > 1) {
                showLoadingIndicator = false;
            }
            missionTabsView.setVisibility(View.GONE);
            clazzLabelView.setVisibility(View.VISIBLE);
            listView.setSlideMode(SlideExpandableListView.MODE_SLIDE);
            List<CourseItem> items = new ArrayList<>();
            for (Clazz c : clazzList) {
                CourseItem item = new CourseItem();
                item.setType(0);
                item.setClazz(c);
                items.add(item);
            }
            courseItems.clear();
            courseItems.addAll(items);
            items.clear();
            adapter.notifyDataSetChanged();
            bottomToolbar.setVisibility(View.GONE);
        } else {
            clazzLabelView.setVisibility(View.GONE);
            missionTabsView.setVisibility(View.VISIBLE);
            listView.setSlideMode(SlideExpandableListView.MODE_SLIDE);
            bottomToolbar.setVisibility(View.VISIBLE);
            listView.setSlideMode(SlideExpandableListView.MODE_SLIDE);
            // Always the first and only class here; clazzList is non-empty in this branch, because
            // the size is exactly one.
            currentClazz = course.clazzList.get(0);
            loadStatusCounts();
            // The tab chain starts with the ended tab. handleTabResult then loads in-progress and
            // finally not-started, and only that last result fills the list.
            loadTasks(LOADER_ENDED);
            // Rechecking the radio for the remembered tab keeps the selection across refreshes;
            // updateTabCounts may later switch to the in-progress tab.
            if (currentTab == 0) {
                beginRadio.setChecked(true);
            } else if (currentTab == 1) {
                startRadio.setChecked(true);
            } else if (currentTab == 2) {
                endRadio.setChecked(true);
            }
        }
    }

    /**
     * Shows the current tab's groups after dropping those with no missions. When exactly one group
     * remains, its missions are shown directly instead of one wrapping group. Example: groups A (2
     * missions) and B (0) leave [A], so the list shows A's 2 missions. Each resulting row is then
     * expanded.
     */
    final void updateExpandedList() {
        showLoadingIndicator = false;
        List<CourseItem> list = new ArrayList<>();
        if (currentTab == 0) {
            list.addAll(notStartedItems);
        } else if (currentTab == 1) {
            list.addAll(inProgressItems);
        } else if (currentTab == 2) {
            list.addAll(endedItems);
        }

        Iterator<CourseItem> iterator = list.iterator();
        while (iterator.hasNext()) {
            CourseItem item = iterator.next();
            if (item.getSubList() == null || item.getSubList().isEmpty()) {
                iterator.remove();
            }
        }

        List<CourseItem> targetList = list;
        if (list.size() == 1) {
            targetList = list.get(0).getSubList();
        }

        courseItems.clear();
        courseItems.addAll(targetList);
        adapter.notifyDataSetChanged();
        for (int i = 0; i < courseItems.size(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * The panel is put into a container of the host activity, not of this fragment.
     * commitAllowingStateLoss lets it run even after the activity state is saved.
     */
    final void showOperationFragment() {
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(com.elnoren.fanya.aphone.R.id.fl_operation, operationFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The panel counts as showing only while it is added to a fragment manager;
     * removeOperationFragment ends that.
     */
    public boolean isOperationShowing() {
        return operationFragment != null && operationFragment.isAdded();
    }

    /** Back closes the operation panel when it shows; else the host closes the course. */
    @Override
    public boolean onBackPressed() {
        if (isOperationShowing()) {
            removeOperationFragment();
            return true;
        }
        return false;
    }

    /** Leaves the course (the page that quit it asked): the course screen closes. */
    public void exitCourse() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Safe to call when the panel is not added. A remove transaction for an absent fragment
     * changes nothing.
     */
    private void removeOperationFragment() {
        if (operationFragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .remove(operationFragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Does nothing when the current class has no chat id, so the toolbar button stays silent for
     * such classes.
     */
    final void openGroupChat() {
        if (!StringUtils.isEmpty(currentClazz.chatid)) {
            AphoneSession.getInstance().openClassChat(getActivity(), currentClazz);
        }
    }

    final void openPersonSelect() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.clazzCourseUrlFormat(), currentClazz.id, course.id);
        session.openPage((Context) getActivity(), "", 2, url);
    }

    /**
     * Builds the five menu entries in a fixed order. CourseMenuListener gets the menu itself, so
     * reordering the list can change what each tap does.
     */
    final void showManageMenu() {
        PopupMenu menu = new PopupMenu();
        String courseManage = getString(com.elnoren.fanya.aphone.R.string.course_manage);
        String courseStats = getString(com.elnoren.fanya.aphone.R.string.course_statistics);
        String courseAllParts = "全部活动";
        String courseCatalog = getString(com.elnoren.fanya.aphone.R.string.course_catalog);
        String courseTest = getString(com.elnoren.fanya.aphone.R.string.course_exam);
        List<String> options = new ArrayList<String>();
        options.add(courseManage);
        options.add(courseStats);
        options.add(courseAllParts);
        options.add(courseCatalog);
        options.add(courseTest);
        menu.setItems(getActivity(), options);
        menu.setCallback(new CourseMenuListener(this, menu));
        menu.show(rightButton, Gravity.RIGHT | Gravity.TOP);
    }

    final void openCourseWeb() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.courseWebUrlFormat(), course.id);
        session.openPage((Context) getActivity(), "", 2, url);
    }

    final void checkStudentsThenOpenTasks() {
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请先添加学生");
        } else {
            fetchMissionList();
        }
    }

    /**
     * The request runs on a plain background thread through FetchCountTask, outside the loader
     * machinery, so it is not cancelled when the fragment goes away.
     */
    private void fetchMissionList() {
        String url = UrlBuilder.myNoticesPagedUrl(getActivity(),
                "1", 10, "", "courseId" + course.id, 1, 10);
        new Thread(new FetchCountTask(this, url)).start();
    }

    final void openPreemptiveAnswer() {
        Intent intent = new Intent(getActivity(), CourseMissionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        intent.putExtra("args", bundle);
        getActivity().startActivity(intent);
    }

    void openClassMission(Clazz clazz) {
        Intent intent = new Intent(getActivity(), ClassMissionActivity.class);
        intent.putExtra("clazz", (Parcelable) clazz);
        intent.putExtra("course", (Parcelable) course);
        startActivity(intent);
    }

    final void openSignIn() {
        Intent intent = new Intent(getActivity(), TeacherCourseKnowledgeActivity.class);
        intent.putExtra("course", (Parcelable) course);
        startActivity(intent);
    }

    final void openLive() {
        AphoneSession session = AphoneSession.getInstance();
        String url = String.format(ApiUrls.liveUrlFormat(), course.id);
        session.openPage((Context) getActivity(), "", 2, url);
    }

    final void openBbs() {
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            ToastUtils.showToast(getActivity(), "请先添加学生");
        } else {
            AphoneSession.getInstance().openBbsForum((Context) getActivity(), course.clazzList.get(0).bbsid);
        }
    }

    /**
     * Counts are always for the current class. The loader is destroyed first so a refresh issues a
     * new request.
     */
    private void loadStatusCounts() {
        String url = String.format(ApiUrls.statusCountUrlFormat(), course.id, currentClazz.id, mUserInfo.getPuid());
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        getLoaderManager().destroyLoader(LOADER_STATUS_COUNT);
        getLoaderManager().initLoader(LOADER_STATUS_COUNT, bundle, new CourseLoaderCallbacks());
    }

    /**
     * Maps the loader id to the status sent to the server: not started 0, in progress 1, ended 2.
     * Any other id sends 0. The trailing 0 is a fixed last argument of the task-list format.
     */
    void loadTasks(int loaderId) {
        getLoaderManager().destroyLoader(loaderId);
        int statuses = 0;
        switch (loaderId) {
            case LOADER_NOT_STARTED:
                statuses = 0;
                break;
            case LOADER_IN_PROGRESS:
                statuses = 1;
                break;
            case LOADER_ENDED:
                statuses = 2;
            default:
                break;
        }
        String url = String.format(ApiUrls.taskListUrlFormat(), course.id, currentClazz.id,
                mUserInfo.getPuid(), statuses, 0);
        if (showLoadingIndicator) {
            loadingView.setVisibility(View.VISIBLE);
        }
        reloadView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        getLoaderManager().initLoader(loaderId, bundle, new CourseLoaderCallbacks());
    }

    /**
     * On success only the class list is taken from the parsed course, since the scalar fields were
     * already copied in the background. The course and its first class are also published to
     * AppConfig until onDestroy clears them.
     */
    private void handleCourseInfo(Result result) {
        if (result.getStatus() == 1) {
            Course c = (Course) result.getData();
            course.clazzList = c.clazzList;
            AppConfig.currentCourse = course;
            if (course.clazzList != null && !course.clazzList.isEmpty()) {
                AppConfig.currentClazz = course.clazzList.get(0);
            }
            refreshCourseView();
        } else if (showLoadingIndicator) {
            ToastUtils.showErrorToast(getActivity(), result.getMessage());
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new RefreshClickListener(this));
        }
    }

    /**
     * Statuses missing from the map count as 0. Example: {0:3, 1:2} gives labels (3), (2) and (0),
     * and because in-progress is above 0 its tab is selected, which fires the tab listener.
     */
    private void updateTabCounts(Result result) {
        if (result.getStatus() == 1) {
            HashMap<Integer, Integer> counts = (HashMap<Integer, Integer>) result.getData();
            Integer notStarted = counts.get(0);
            notStarted = notStarted == null ? 0 : notStarted;
            Integer inProgress = counts.get(1);
            inProgress = inProgress == null ? 0 : inProgress;
            Integer ended = counts.get(2);
            ended = ended == null ? 0 : ended;
            if (inProgress > 0) {
                startRadio.setChecked(true);
            }
            beginRadio.setText("未开始" + "(" + notStarted + ")");
            startRadio.setText("进行中" + "(" + inProgress + ")");
            endRadio.setText("已结束" + "(" + ended + ")");
        }
    }

    /**
     * Each success stores its tab and starts the next load, in the order ended, in progress, not
     * started. The chain stops at the first failure, and the reload button retries that same
     * loader id.
     */
    private void handleTabResult(int loaderId, Result result) {
        if (result.getStatus() == 1) {
            List<CourseItem> courseItems = (List<CourseItem>) result.getData();
            if (loaderId == LOADER_ENDED) {
                endedItems.clear();
                endedItems.addAll(courseItems);
                loadTasks(LOADER_IN_PROGRESS);
            } else if (loaderId == LOADER_IN_PROGRESS) {
                inProgressItems.clear();
                inProgressItems.addAll(courseItems);
                loadTasks(LOADER_NOT_STARTED);
            } else if (loaderId == LOADER_NOT_STARTED) {
                notStartedItems.clear();
                notStartedItems.addAll(courseItems);
                // The overlay stays up through the whole chain because handleLoadResult skips
                // hiding it for the tab loaders; it is hidden here once the last tab arrives.
                loadingView.setVisibility(View.GONE);
                updateExpandedList();
            }
        } else if (showLoadingIndicator) {
            ToastUtils.showErrorToast(getActivity(), result.getMessage());
            loadingView.setVisibility(View.GONE);
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new IndexedClickListener(this, loaderId));
        }
    }

    /**
     * Closes the slid-open row, then posts the course id, class id and isfiled 1 as a UTF-8
     * multipart body. The removed row's item travels inside the callbacks so handleRemoveClass
     * knows which class to drop.
     */
    void submitClassRemoval(final CourseItem item) {
        listView.closeSlide();
        final Clazz clazz = item.getClazz();
        try {
            getLoaderManager().destroyLoader(LOADER_REMOVE_CLAZZ);
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", ApiUrls.removeClazzUrl());
            MultipartEntity entity = new MultipartEntity();
            entity.addPart("courseId", new StringBody(course.id, Charset.forName("UTF-8")));
            entity.addPart("classId", new StringBody(clazz.id, Charset.forName("UTF-8")));
            entity.addPart("isfiled", new StringBody("1", Charset.forName("UTF-8")));
            getLoaderManager().initLoader(LOADER_REMOVE_CLAZZ, bundle, new CourseLoaderCallbacks(item, entity));
            loadingView.setVisibility(View.VISIBLE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the first class with the same id from a copy, then writes the copy back into the
     * same list object, so holders of course.clazzList see the change. When no id matches, the
     * list is left as it is. The view is refreshed after any successful response.
     */
    private void handleRemoveClass(CourseItem item, Result result) {
        if (result.getStatus() == 1) {
            Clazz clazz = item.getClazz();
            if (course.clazzList != null) {
                List<Clazz> clazzs = new ArrayList<>();
                clazzs.addAll(course.clazzList);
                Iterator<Clazz> iterator = clazzs.iterator();
                while (iterator.hasNext()) {
                    Clazz c = iterator.next();
                    if (StringUtils.equals(c.id, clazz.id)) {
                        iterator.remove();
                        course.clazzList.clear();
                        course.clazzList.addAll(clazzs);
                        clazzs.clear();
                        break;
                    }
                }
            }
            refreshCourseView();
        }
    }

    /**
     * Each tab is a third of the screen. On a 1080 px screen, going from tab 0 to 2 slides from 0
     * to 720 px. The start offset is read before currentTab is updated, and setFillAfter keeps the
     * indicator at its end position.
     */
    void moveIndicator(int tab) {
        int width = DensityUtils.getScreenWidth(getActivity()) / 3;
        float startX = currentTab * width;
        TranslateAnimation animation = new TranslateAnimation(startX, tab * width, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);

        indicatorView.startAnimation(animation);

        currentTab = tab;
    }

    /**
     * mAttachment is set before the request because parseAttachmentResult reads its active type in
     * the background. Only type 15 sends a request; for other types the old loader is destroyed
     * and nothing is loaded.
     */
    void loadAttachment(Attachment attachment) {
        mAttachment = attachment;
        getLoaderManager().destroyLoader(LOADER_ATTACHMENT);
        Bundle bundle = new Bundle();
        if (attachment.getAttachmentType() == 15) {//课程
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            String url = String.format(ApiUrls.attachmentDetailUrlFormat(), attChatCourse.getAid(), currentClazz.id,
                    currentTab + 1, mUserInfo.getPuid());
            bundle.putString("apiUrl", url);
            getLoaderManager().initLoader(LOADER_ATTACHMENT, bundle, new CourseLoaderCallbacks());
        }
    }

    /**
     * Opens the mission's own URL with client tool 2 and no toolbar type set, unlike the panel
     * pages.
     */
    void openAttachmentWeb(Attachment attachment) {
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            WebViewerParams params = new WebViewerParams();
            params.setUrl(attChatCourse.getUrl());
            params.setUseClientTool(2);
            Intent intent = new Intent(getActivity(), FanYaWebAppActivity.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    /**
     * Same panel check as onBackPressed, but without a panel it finishes the host activity itself.
     */
    @Override
    public void goBack() {
        if (operationFragment != null && operationFragment.isAdded()) {
            removeOperationFragment();
        } else {
            getActivity().finish();
        }
    }

    /**
     * The course detail is reloaded on every resume, so changes made in pages opened from here
     * show up on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCourseDetail();
    }

    /**
     * The first step of the load chain: its handler calls refreshCourseView, which starts the
     * count and task loads when the course has one class.
     */
    final void loadCourseDetail() {
        String url = ApiUrls.courseDetailUrl(course.id, mUserInfo.getPuid());
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", url);
        getLoaderManager().destroyLoader(LOADER_COURSE_DETAIL);
        if (showLoadingIndicator) {
            loadingView.setVisibility(View.VISIBLE);
        }
        reloadView.setVisibility(View.GONE);
        getLoaderManager().initLoader(LOADER_COURSE_DETAIL, bundle, new CourseLoaderCallbacks());
    }

    /**
     * Undoes the global state set while showing: the chat listener, the AppConfig course and
     * class, and the static instance.
     */
    @Override
    public void onDestroy() {
        EMChatManager.getInstance().unregisterEventListener(messageListener);
        AppConfig.currentCourse = null;
        AppConfig.currentClazz = null;
        sInstance = null;
        super.onDestroy();
    }
}
