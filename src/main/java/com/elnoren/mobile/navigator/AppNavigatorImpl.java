/*
 * Implements CourseNavigator by turning course-screen requests into Intents, Fragments and screen
 * launches for groups, notices, chat, web pages, live rooms, the editor, the album and resource
 * selectors. Web requests share buildViewerParams, and a useClientTool of 2 chooses the dedicated
 * course web screens, while other values choose the generic web viewer. The selector and MOOC-join
 * requests hand the result to a listener object (ResourceKeySubmitCallback,
 * KnowledgeSubmitCallback or MoocJoinCallback) that later converts it and passes it back. The
 * class keeps no state of its own.
 */
package com.elnoren.mobile.navigator;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.aphone.CourseNavigator;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseFragment;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.editor.html.HtmlEditorFragment;
import com.elnoren.mobile.fanya.flower.FlowerPetalManager;
import com.elnoren.mobile.fanya.flower.model.MoocMemberItem;
import com.elnoren.mobile.fanya.ui.FanYaLessonWebActivity;
import com.elnoren.mobile.fanya.ui.FanYaStatisticsWebAppActivity;
import com.elnoren.mobile.fanya.ui.FanYaWebAppActivity;
import com.elnoren.mobile.fanya.ui.TitledWebViewFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.GroupMemberActivity;
import com.elnoren.mobile.group.ui.GroupMemberFragment;
import com.elnoren.mobile.group.ui.GroupTopicListFragment;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.live.LiveLauncher;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.notify.ui.NoticeBodyActivity;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.resource.ChildrenSelector;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.WebViewerParamsParser;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.StringUtils;

import io.vov.vitamio.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App导航实现类
 */
public class AppNavigatorImpl implements CourseNavigator {

    @Override
    public void openGroupHome(Context context, String bbsId) {
        Intent intent = GroupDetailLauncher.createIntent(context, null, bbsId, null);
        intent.putExtra("hideRight", true);
        context.startActivity(intent);
    }

    @Override
    public Fragment createGroupFragment(String bbsId) {
        Bundle args = new Bundle();
        Group group = new Group();
        group.setBbsid(bbsId);
        args.putParcelable("groupInfo", group);
        args.putInt("from", 2);
        return GroupTopicListFragment.newInstance(args);
    }

    @Override
    public void openCreateNotice(Context context, ArrayList<Clazz> clazzList, String courseId, String coureseName) {
        Intent mIntent = new Intent(context, CreateNoticeActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("clazzList", clazzList);
        mBundle.putString("courseid", courseId);
        mBundle.putString("courseName", coureseName);
        mBundle.putInt("mFrom", 1);
        // The bundle is nested under the "args" extra instead of being merged into the Intent
        // extras, so the receiving activity must read it from there.
        mIntent.putExtra("args", mBundle);
        context.startActivity(mIntent);
    }

    @Override
    public Fragment createWebFragment(String title, int useClientTool, String url) {
        WebViewerParams params = buildViewerParams(title, useClientTool, url);
        // A useClientTool of 2 gives TitledWebViewFragment; any other value, such as 0 or 1, gives
        // WebAppViewerFragment. openWebApp and openStatisticsWebApp apply the same rule to
        // activities.
        if (useClientTool == 2) {
            return TitledWebViewFragment.newInstance(params);
        } else {
            return WebAppViewerFragment.newInstance(params);
        }
    }

    @Override
    public void openWebApp(Context context, String title, int useClientTool, String url) {
        WebViewerParams params = buildViewerParams(title, useClientTool, url);
        Intent intent;
        if (useClientTool == 2) {
            intent = new Intent(context, FanYaWebAppActivity.class);
        } else {
            intent = new Intent(context, WebAppViewerActivity.class);
        }
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    @Override
    public Fragment createNoticeFragment() {
        return new NoticeListFragment();
    }

    @Override
    public void openGroupMembers(Context context, String bbsId) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
        Bundle bundle = new Bundle();
        Group mGroupInfo = new Group();
        mGroupInfo.setBbsid(bbsId);
        bundle.putParcelable("groupInfo", mGroupInfo);
        // Uses the same intent_from value as createGroupMemberFragment; the Group carries only its
        // bbsid.
        bundle.putInt("intent_from", 44027);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    @Override
    public Fragment createGroupMemberFragment(String groupUid) {
        Fragment fragment = new GroupMemberFragment();
        Bundle bundle = new Bundle();
        Group group = new Group();
        group.setBbsid(groupUid);
        bundle.putParcelable("groupInfo", group);
        bundle.putInt("intent_from", 44027);
        // The bundle becomes the fragment's arguments directly, unlike openGroupMembers, which
        // nests the same keys under "args".
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void openStatisticsWebApp(Context context, String title, int useClientTool, String url) {
        WebViewerParams params = buildViewerParams(title, useClientTool, url);
        Intent intent;
        if (useClientTool == 2) {
            intent = new Intent(context, FanYaStatisticsWebAppActivity.class);
        } else {
            intent = new Intent(context, WebAppViewerActivity.class);
        }
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    @Override
    public void openCourseChat(Context context, Clazz clazz) {
        Intent it;
        // An empty chatid opens LargeCourseMessageActivity, otherwise CourseChatActivity;
        // imGroupName is always the chatid, so it is empty in the first case.
        if (StringUtils.isEmpty(clazz.chatid)) {
            it = new Intent(context, LargeCourseMessageActivity.class);
        } else {
            it = new Intent(context, CourseChatActivity.class);
        }

        ChatCourseInfo chatCourseInfo = buildChatCourseInfo(clazz);
        it.putExtra("chatCourseInfo", chatCourseInfo);
        it.putExtra("imGroupName", chatCourseInfo.getChatid());
        context.startActivity(it);
    }

    /**
     * Copies ids and course fields from clazz and clazz.course, which must therefore be non-null;
     * isTeacher is always false.
     */
    private ChatCourseInfo buildChatCourseInfo(Clazz clazz) {
        ChatCourseInfo chatCourseInfo = new ChatCourseInfo();
        chatCourseInfo.setBbsid(clazz.bbsid);
        chatCourseInfo.setChatid(clazz.chatid);
        chatCourseInfo.setIsTeacher(false);
        chatCourseInfo.setClassid(clazz.id);
        chatCourseInfo.setCourseid(clazz.course.id);
        chatCourseInfo.setCoursename(clazz.course.name);
        chatCourseInfo.setTeacherfactor(clazz.course.teacherfactor);
        chatCourseInfo.setImageUrl(clazz.course.imageurl);
        chatCourseInfo.setClassscore(clazz.course.classscore);
        return chatCourseInfo;
    }

    /**
     * Sets only title, toolbar type and URL; callers add extras or other fields themselves.
     */
    public WebViewerParams buildViewerParams(String title, int useClientTool, String url) {
        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUseClientTool(useClientTool);
        params.setUrl(url);
        return params;
    }

    @Override
    public void joinMoocPetal(final ViewMoocPetal view, String ggtid, String clazzId, Activity activity) {
        // The cast requires the activity to be a FragmentActivity, because the manager needs its
        // support LoaderManager.
        final FlowerPetalManager presenter = new FlowerPetalManager(activity, ((FragmentActivity) activity).getSupportLoaderManager());
        String userId = LoginManager.getInstance(activity).getUser().getId();
        String avatar = AvatarUrlBuilder.build(activity);
        // Builds a one-member list for the current user, so loadMembers is asked to add exactly
        // this user to the given class and ggtid.
        MoocMemberItem item = new MoocMemberItem(userId, avatar, clazzId, ggtid);
        List<MoocMemberItem> itemList = new ArrayList<>();
        itemList.add(item);

        // On success, the callback binds the petal view using the current user's avatar.
        FlowerPetalManager.MemberLoadListener callback = new MoocJoinCallback(this, presenter, view, activity);
        presenter.loadMembers(itemList, callback);
    }

    @Override
    public String getCurrentUserName(Context context) {
        return LoginManager.getInstance(context).getUserName();
    }

    /**
     * 打开课件网页
     */
    @Override
    public void openLessonWeb(Context context, String title, String url, String extra) {
        // Lesson pages always use toolbar type 2, and the extra string travels on the params as
        // extras.
        WebViewerParams params = buildViewerParams(title, 2, url);
        params.setExtras(extra);
        Intent intent = new Intent(context, FanYaLessonWebActivity.class);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    @Override
    public void openTopicBody(Context context, String bbsId, String topicId, int clazzId) {
        Intent intent = new Intent(context, TopicBodyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 2);
        // The receiving screen gets topicId under the key "groupId" and clazzId under the key
        // "topicId", so any change here must match what TopicBodyActivity reads.
        bundle.putString("groupId", topicId);
        bundle.putString("groupBBSId", bbsId);
        bundle.putInt("topicId", clazzId);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    @Override
    public void openWebUrlByType(Activity context, String url) {
        // A null parse result or a blank URL opens nothing; loadType 1 opens the embedded viewer,
        // 2 opens the system browser, and any other value does nothing.
        WebViewerParams bpr = WebViewerParamsParser.parse(url);
        if (bpr != null && !StringUtils.isBlank(bpr.getUrl())) {
            if (bpr.getLoadType() == 1) {//内嵌打开
                openWebViewer(context, bpr);
            } else if (bpr.getLoadType() == 2) {//浏览器打开
                openUrlInBrowser(context, bpr.getUrl());
            }
        }
    }

    /**
     * JSON网课简介直播
     *
     * @param liveModelInfo
     */
    @Override
    public void showDescription(Activity context, String liveModelInfo) {
        // The description is read as a string first and, if that is empty, as a nested object
        // serialized to JSON text; nothing is launched when both are empty, and a parse error is
        // printed and swallowed.
        try {
            JSONObject json = new JSONObject(liveModelInfo);
            String description = json.optString("description");
            if (StringUtils.isEmpty(description)) {
                JSONObject js = json.optJSONObject("description");
                if (js != null) {
                    description = js.toString();
                }
            }
            if (!StringUtils.isEmpty(description)) {
                LiveLauncher.openLive(context, description, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openLiveRoom(Activity activity, String pushUrl, int classId, String liveId) {
        // A classId of 4 takes the special live path; every other value uses the regular live
        // screen.
        if (classId == 4) {
            LiveLauncher.openSpecialLive(activity, pushUrl, liveId);
        } else {
            LiveLauncher.openLive(activity, pushUrl, liveId);
        }
    }

    @Override
    public void openEditor(Activity it, String url, String title, int requestCode, String discussId) {
        WebViewerParams bpr = new WebViewerParams();
        bpr.setUrl(url);
        bpr.setTitle(title);
        bpr.setUseClientTool(1);
        // The Intent names a Fragment class rather than an activity; startFragmentActivity
        // replaces the target with FragmentContainerActivity.
        Intent intent = new Intent(it, HtmlEditorFragment.class);
        intent.putExtra("webViewerParams", bpr);
        intent.putExtra("params", discussId);
        startFragmentActivity(it, intent, requestCode);
    }

    @Override
    public void openLocalResourceSelector(Context it, TeacherCourseFragment.StringResultListener callback) {
        //本地文件
        List<String> resourceTypes = new ArrayList<>();
        // Both selectors filter on the same two resource type codes.
        resourceTypes.add("100000001");
        resourceTypes.add("100000017");
        it.startActivity(ResourceSelectorFragment.createIntentWithFilters(it, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal(), false, resourceTypes, null, 1, false));
        // The listener is set on the ChildrenSelector instance after the screen starts; the
        // selection comes back through it, and ResourceKeySubmitCallback handles
        // onResourcesSelected.
        ChildrenSelector.getInstance().setListener(new ResourceKeySubmitCallback(this, callback));
    }

    @Override
    public void openChapterResourceSelector(Context it, TeacherCourseFragment.StringResultListener callback) {
        List<String> resourceTypes = new ArrayList<>();
        resourceTypes.add("100000001");
        resourceTypes.add("100000017");
        it.startActivity(ResourceSelectorFragment.createIntentWithFilters(it, ResourceSelectorFragment.OPEN_MODE.SPECIAL_CHAPTER.ordinal(), false, resourceTypes, null, 0, false));
        // KnowledgeSubmitCallback handles onChildrenSelected, so this chapter selector reports
        // through that method instead.
        ChildrenSelector.getInstance().setListener(new KnowledgeSubmitCallback(this, callback));
    }

    @Override
    public void openImageViewer(Context it, List<String> urls, int pos) {
        TopicImageViewerActivity.start(it, urls, pos);
    }

    @Override
    public void openAlbum(Activity it, int size, int requestCode) {
        // An empty list is passed as the preselected images; the chosen images come back through
        // onActivityResult with requestCode.
        ArrayList selectedBmp = new ArrayList<>();
        Intent intent = new Intent();
        intent.setClass(it, AlbumActivity.class);
        intent.putExtra("selectedBmp", selectedBmp);
        intent.putExtra("imgMaxSize", size);
        it.startActivityForResult(intent, requestCode);
    }

    /**
     * 通知
     *
     * @param it
     * @param resultJson
     */
    @Override
    public void openNoticeBody(Context it, String resultJson) {
        // The JSON is parsed, turned back into text and mapped into NoticeInfo; only the notice id
        // reaches NoticeBodyActivity, and malformed JSON is printed and opens nothing.
        try {
            JSONObject json = new JSONObject(resultJson);
            NoticeInfo info = JsonHelper.getInstance().fromJson(json.toString(), NoticeInfo.class);
            Intent intent = new Intent(it, NoticeBodyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("noticeId", info.getId());
            intent.putExtras(bundle);
            it.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs an Intent with an explicit component naming a Fragment class; it keeps the package,
     * switches the target class to FragmentContainerActivity and puts the fragment's class name
     * under "fragment". For example, openEditor's HtmlEditorFragment Intent ends up launching the
     * container with fragment set to HtmlEditorFragment's class name.
     */
    protected void startFragmentActivity(Activity context, Intent intent, int requestCode) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra("fragment", cn.getClassName());
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开网页
     */
    public void openWebViewer(Activity context, WebViewerParams bpr) {
        // A non-blank action builds an implicit Intent carrying a copy of the params, with a
        // toolbar type from bpr when it is 0 or more, and 2 otherwise. Without an action the
        // toolbar type picks the screen. Example: a type of -1 becomes 2 and opens
        // WebAppCommonViewer, while 0 opens WebAppViewerActivity.
        Intent intent = null;
        int toolbarType = 2;//默认工具栏类型
        if (bpr != null && bpr.getAction() != null && bpr.getAction().trim().length() > 0) {
            intent = new Intent(bpr.getAction());
            final WebViewerParams webP = new WebViewerParams();
            webP.setUrl(bpr.getUrl());
            webP.setTitle(bpr.getTitle());
            webP.setFavoritesType(bpr.getFavoritesType());
            webP.setHomeAction(bpr.getHomeAction());
            webP.setHomeBroadcastAction(bpr.getHomeBroadcastAction());
            webP.setExtras(bpr.getExtras());

            if (bpr.getToolbarType() >= 0) {
                webP.setUseClientTool(bpr.getToolbarType());
            } else {
                webP.setUseClientTool(2);
            }
            intent.putExtra("webViewerParams", webP);
        } else {
            //如果toolbarType字段没有正确识别，则默认为2
            toolbarType = bpr.getToolbarType() >= 0 ? bpr.getToolbarType() : 2;


            if (toolbarType == 2) {
                //使用通用网页容器
                intent = new Intent(context, WebAppCommonViewer.class);
            } else {
                intent = new Intent(context, WebAppViewerActivity.class);
            }
        }

        // These extras are added in both branches; in the action branch, useClientTool stays at
        // its default of 2 whatever the params' toolbar type is.
        intent.putExtra("title", bpr.getTitle());
        intent.putExtra("url", bpr.getUrl());
        intent.putExtra("extras", bpr.getExtras());
        intent.putExtra("useClientTool", toolbarType);
        intent.putExtra("isNewWebPage", true);
        context.startActivity(intent);
        // Slide-in animation shared with openUrlInBrowser.
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }

    public void openUrlInBrowser(Activity context, String url) {
        // An implicit ACTION_VIEW lets the system choose the app that handles the URL.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
    }
}
