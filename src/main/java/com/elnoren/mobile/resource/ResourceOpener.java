/*
 * Turns a Resource into a screen, chosen by comparing its cataid against a fixed set of category
 * strings. Some branches hand a fragment to sharedCallback or open a group or notebook directly.
 * Most build an Intent, which is started at once or, by default, passed with the resource to a
 * LoadTask on a background thread, with refresh and login checks available through
 * checkLoginRequired and showInitDialog. Shared state links the steps: currentResource holds the
 * latest request, and pendingResource holds a resource held back for login, which
 * openPendingResource reopens. A second path opens offline HTML packages: a zip in tempDir is
 * extracted into subscriptDir plus the package id, image entries are moved into place, and
 * index.html is shown, or the package is deleted and queued for download again when that page is
 * missing.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.elnoren.core.BaseFragment;
import com.elnoren.bookshelf.BookShelf;
import com.elnoren.fanya.aphone.ui.course.StudentCourseKnowledgeActivity;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.ui.FriendsFragmentFactory;
import com.elnoren.mobile.bestbeautiful.ui.BestBeatifulLibActivity;
import com.elnoren.mobile.bookmark.BookMarkActivity;
import com.elnoren.mobile.clouddisk.CloudDiskFile;
import com.elnoren.mobile.clouddisk.ui.CloudDisk1Activity;
import com.elnoren.mobile.clouddisk.ui.CloudFileDetailActivity;
import com.elnoren.mobile.contacts.ui.ContactsPersonActivity;
import com.elnoren.mobile.contentcenter.audio.ui.ContentCenterAudioActivity;
import com.elnoren.mobile.contentcenter.video.ui.ContentCenterVideoActivity;
import com.elnoren.mobile.downloadcenter.download.DownloadManager2;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadcenter.ui.DownloadCenterActivity;
import com.elnoren.mobile.util.Base64Utils;
import com.elnoren.mobile.util.ZipExtractor;
import com.elnoren.mobile.fanya.ui.TeacherCourseActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.dao.GroupDao2;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.main.home.ui.MyApps;
import com.elnoren.mobile.main.home.ui.MyJournals;
import com.elnoren.mobile.main.home.ui.MyLibrary;
import com.elnoren.mobile.main.home.ui.MyRss;
import com.elnoren.mobile.main.home.ui.MySubjects;
import com.elnoren.mobile.main.subscribemarket.ui.NpSubscribeMarketActivity;
import com.elnoren.mobile.microvideo.ui.TittleVideoActivity;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.opencourse.ui.OpenCourseActivity;
import com.elnoren.mobile.resource.database.ResControlDao;
import com.elnoren.mobile.resource.ui.FolderShelfFragment;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.resourcelog.ResourceLogManager;
import com.elnoren.mobile.rss.RssCataInfo;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.sign.ui.StartSignActivity;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.JsProtocolState;
import com.elnoren.mobile.webapp.ui.SubjectRedirectActivity;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.util.AppPaths;
import com.elnoren.video.document.AudioChannelInfo;
import com.elnoren.video.document.VideoSeriesInfo;
import com.elnoren.video.player.AudioPlayerActivity3;
import com.elnoren.video.player.SsvideoPlayerActivity;
import com.fanzhou.bookstore.ui.BookStoreActivity;
import com.fanzhou.cloud.CloudDiskActivity;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.scholarship.ui.ResourceChannelActivity;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ResourceOpener {
    /**
     * Root for extracted packages. It ends with a separator, so appending a cid gives the package
     * folder directly, whose start page is index.html.
     */
    public static final String subscriptDir = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator;
    /**
     * Holds downloaded archives as "<cid>.zip" until they are extracted. Each archive is deleted
     * once it has been extracted.
     */
    public static final String tempDir = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator + "temp" + File.separator;
    /**
     * Context for every Intent, string-resource lookup, DAO and dialog in this class; every
     * activity opened here starts from it.
     */
    Activity activity;
    /**
     * Receives the fragments for the shared-data, folder and shelf categories; while it is null
     * those branches do nothing. Each of the three setters that assign it replaces the previous
     * value.
     */
    BaseFragment.ResultCallback sharedCallback;
    /**
     * When null, every login check in this class is skipped and resources open without asking.
     */
    private AccountService.AccountBinder loginChecker;

    /**
     * Assigned on every non-null openResource call, before the opening check, so the latest
     * request is remembered even when it is not acted on.
     */
    Resource currentResource;
    private Group currentGroup; // 当前选中的专题

    /**
     * When true, openResource records the resource and returns before any branch runs; the
     * synchronous start path and the shared-data branch reset it to false.
     */
    boolean opening;

    boolean loading = false;

    /** True while a package is being unzipped. */
    boolean busy;

    /** Whether the shelf opened from here may be edited. */
    boolean editable;

    /**
     * Defaults to true, so built intents go through openResourceAsync with an IntentCallback
     * rather than being started on the spot.
     */
    private boolean asyncOpen = true;
    private boolean fromCloudFile = false;

    // 待登录打开的资源，登录后自动打开
    Resource pendingResource;

    // 书架管理
    FolderShelfFragment folderShelf;

    /**
     * Returns the field as it stands, which is null until something assigns it.
     */
    public FolderShelfFragment getFolderShelf() {
        return folderShelf;
    }

    /**
     * Stores only the activity; callbacks, the login checker and flags come from setters, and
     * without them the fragment branches do nothing and no login is checked.
     */
    public ResourceOpener(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passes refresh as true, which lets checkLoginRequired post a cache reload when no control
     * data exists yet.
     */
    public void openResourceDefault(Resource res) {
        openResource(res, true);
    }

    /**
     * The cataid tests run in order and the first match wins. Branches either finish their own
     * work and return, or set intent for the shared tail at the end. A category that matches
     * nothing, or content that fails to parse into the expected type, leaves intent null, so the
     * call ends with nothing opened and no visit recorded.
     */
    public void openResource(final Resource res, boolean refresh) {
        // A null resource is ignored and no state changes.
        if (null == res) {
            return;
        }
        currentResource = res;

        if (opening) return;

        Intent intent = null;

        // Shared data opens a friends list fragment. When checkLogin reports that login is needed,
        // state is cleared and the list is not shown; the same request code is used in
        // checkLoginRequired.
        if (StringUtils.isEqual(res.getCataid(), "SHAREDDATA_TAG")) {
            if (null != sharedCallback) {
                if (null != loginChecker && loginChecker.checkLogin(activity, 992)) {
                    pendingResource = null;
                    currentResource = null;
                    opening = false;
                    return;
                }
                FriendsFragmentFactory bf = FriendsFragmentFactory.newInstance(true);
                sharedCallback.showFragment(bf);
                pendingResource = null;
                currentResource = null;
                opening = false;
            }
            return;
        } else if (StringUtils.isEqual(res.getCataid(), "100000017")) {
            if (null != sharedCallback) {
                ResourceCallback callback = new FolderShelfCallback(this);
                openResourceAsync(res, callback, refresh);
            }
            return;
        } else if (StringUtils.isEqual(res.getCataid(), "100000014")) {
            if (null != sharedCallback) {
                ResourceCallback callback = new FolderCallback(this);
                openResourceAsync(res, callback, refresh);
            }
            return;
        } else if (StringUtils.isEqual(res.getCataid(), "100000013") || StringUtils.isEqual(res.getCataid(), "100000024")) {
            Object obj = ResourceUtils.parseContent(res);
            if (null != obj) {
                Group mGroup = (Group) obj;
                currentGroup = mGroup;
                if (mGroup.getIsFolder() == 1) {
                    GroupDetailLauncher.openFolder(activity, mGroup);
                } else {
                    GroupDetailLauncher.openGroup(activity, mGroup);
                }
            }
            return;
        } else if (StringUtils.isEqual(res.getCataid(), "100000023")) {
            Object obj = ResourceUtils.parseContent(res);
            if (null != obj) {
                NoteBook noteBook = (NoteBook) obj;
                NoteListFragment.openNoteBook(activity, noteBook);
            }
            return;
        } else if (res.getCataid().equals("100000009") ||
                res.getCataid().equals("100000003")) {
            Object obj = ResourceUtils.parseContent(res);
            // The app id is compared with one site-id string resource after another, and the first
            // match picks a screen. Content that is not an AppInfo leaves intent null.
            if (obj instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) obj;
                if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_xiaozu))) {
                    // Opens a fixed group id directly and leaves intent null, so the tail does
                    // nothing for this app.
                    GroupDetailLauncher.openGroupById(activity, "9144", null, null);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_scan))) {
                    intent = new Intent(activity, CaptureISBNLoading.class);
                    intent.putExtra("CaptureIsbn", appInfo.getDescription());
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_scholarship))) {
                    intent = new Intent(activity, ResourceChannelActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_my_newspaper))) {
                    intent = new Intent(activity, NpSubscribeMarketActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_my_video))) {
                    // Video and audio screens receive a locally built RssCataInfo under "cata"
                    // rather than data from the resource.
                    intent = new Intent(activity, ContentCenterVideoActivity.class);
                    RssCataInfo cataInfo = new RssCataInfo();
                    cataInfo.setCataName("视频");
                    cataInfo.setResourceType(3);
                    cataInfo.setCataId("-3");
                    intent.putExtra("cata", cataInfo);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_my_audio))) {
                    intent = new Intent(activity, ContentCenterAudioActivity.class);
                    RssCataInfo cataInfo = new RssCataInfo();
                    cataInfo.setCataName("有声读物");
                    cataInfo.setResourceType(4);
                    cataInfo.setCataId("-4");
                    intent.putExtra("cata", cataInfo);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_open_course))) {
                    intent = new Intent(activity, OpenCourseActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_tittle_video))) {
                    intent = new Intent(activity, TittleVideoActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_rss))) {
                    intent = new Intent(activity, MyRss.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_subject))) {
                    intent = new Intent(activity, MySubjects.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_journal))) {
                    intent = new Intent(activity, MyJournals.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_app))) {
                    intent = new Intent(activity, MyApps.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_library))) {
                    intent = new Intent(activity, MyLibrary.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_cloud_dick))) {
                    intent = new Intent(activity, CloudDiskActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_best_library))) {
                    intent = new Intent(activity, BestBeatifulLibActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getString(R.string.site_id_sign))) {
                    intent = new Intent(activity, StartSignActivity.class);
                    intent.putExtra("User_Id", AvatarUrlBuilder.getUserId(activity));
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_shucheng))) {
                    intent = new Intent(activity, BookStoreActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_my_bookshelf))) {
                    intent = new Intent(activity, BookShelf.class);
                    intent.putExtra("title", "书架");
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_book_mark))) {
                    intent = new Intent(activity, BookMarkActivity.class);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_course))) {
                    intent = new Intent(activity, ContainerFragmentActivity.class);
                    intent.putExtra("class", CourseResourceFragment.class.getName());
                    Bundle data = new Bundle();
                    data.putInt("toolBar", 1);
                    intent.putExtra("data", data);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_cloud))) {
                    intent = new Intent(activity, CloudDisk1Activity.class);
                    Bundle data = new Bundle();
                    data.putBoolean("editMode", false);
                    intent.putExtra("args", data);
                } else if (StringUtils.isEqual(appInfo.getAppId(), activity.getResources().getString(R.string.site_id_res_down))) {
                    intent = new Intent(activity, DownloadCenterActivity.class);
                } else {
                    // Fallback for any other app id: a useClientTool of 2 selects
                    // WebAppCommonViewer, any other value WebAppViewerActivity, and the same value
                    // travels in the params.
                    int toolBarType = appInfo.getUseClientTool();
                    if (toolBarType == 2) {
                        intent = new Intent(activity, WebAppCommonViewer.class);
                    } else {
                        intent = new Intent(activity, WebAppViewerActivity.class);
                    }
                    WebViewerParams params = new WebViewerParams();
                    params.setUseClientTool(toolBarType);
                    params.setUrl(appInfo.getUrl());
                    params.setTitle(appInfo.getName());
                    //把链接跳转页面设置为关闭状态
                    params.setShowCloseBtnOnForwardPage(1);
                    intent.putExtra("webViewerParams", params);
                }
            }
        } else if (StringUtils.isEqual(res.getCataid(), "100000002")) {
            // The current user is updated before either course screen opens. A key containing
            // "tea" anywhere, for example "tea_15", picks the teacher screen; any other key picks
            // the student screen.
            LoginManager.getInstance(activity).getCurrentUser().replaceFanYaDomain();
            if (res.getKey().contains("tea")) {
                intent = new Intent(activity, TeacherCourseActivity.class);
                intent.putExtra("course", (Parcelable) ResourceUtils.parseCourse(res));
            } else {
                // parseClazz must return a non-null Clazz here, because its fields are read
                // immediately below.
                Clazz clazz = ResourceUtils.parseClazz(res);
                intent = new Intent(activity, StudentCourseKnowledgeActivity.class);
                intent.putExtra("clazz", (Parcelable) clazz);
                intent.putExtra("knowledgeId", clazz.knowledgeId);
                intent.putExtra("from", clazz.comeFrom);
            }
        } else if (ResourceCategories.isAppCata(res.getCataid())) {
            Object obj = ResourceUtils.parseContent(res);
            if (obj instanceof AppInfo) {
                AppInfo app = (AppInfo) obj;
                int toolBarType = app.getUseClientTool();
                // An app in category "100000001" with this exact cfid goes to the subject redirect
                // screen with the whole AppInfo; all other apps in app categories take the else
                // branch.
                if (StringUtils.isEqual(res.getCataid(), "100000001") && res.getCfid() == -65281) {
                    intent = new Intent(activity, SubjectRedirectActivity.class);
                    Bundle args = new Bundle();
                    args.putSerializable("appInfo", app);
                    intent.putExtra("args", args);
                } else {
                    // Any cataid other than "0" opens as a web app. A toolbar type of 0 is raised
                    // to 2 when the app's own cataId, not the resource's, is one of the three
                    // listed. For example, an app in "100000006" with useClientTool 0 ends up in
                    // WebAppCommonViewer with type 2.
                    if (!res.getCataid().equals("0")) {
                        if (toolBarType == 0) {
                            if (StringUtils.isEqual(app.getCataId(), "100000001") ||
                                    StringUtils.isEqual(app.getCataId(), "100000006") ||
                                    StringUtils.isEqual(app.getCataId(), "100000005")) {
                                toolBarType = 2;
                            }
                        }
                        WebViewerParams params = new WebViewerParams();
                        params.setUseClientTool(toolBarType);
                        params.setUrl(app.getUrl());
                        params.setTitle(app.getName());
                        //把链接跳转页面设置为关闭状态
                        params.setShowCloseBtnOnForwardPage(1);
                        if (toolBarType == 2) {
                            intent = new Intent(activity, WebAppCommonViewer.class);
                        } else {
                            intent = new Intent(activity, WebAppViewerActivity.class);
                        }
                        intent.putExtra("webViewerParams", params);
                    } else { // 书架
                        if (app.getAppId().equals(activity.getString(R.string.site_id_my_bookshelf))) {
                            intent = new Intent(activity, BookShelf.class);
                            intent.putExtra("title", app.getName());
                        } else if (StringUtils.isEqual(app.getAppId(), "ziliao")) {
                            // "ziliao" is loaded in the background with a ShelfCallback and
                            // returns at once, so it never reaches the tail.
                            if (null != sharedCallback) {
                                ResourceCallback callback = new ShelfCallback(this);
                                openResourceAsync(res, callback, refresh);
                            }
                            return;
                        } else if (StringUtils.isEqual(app.getAppId(), "tongxunlu")) {
                            intent = new Intent(activity, ContactsPersonActivity.class);
                        } else if (StringUtils.isEqual(app.getAppId(), "fatongzhi")) {
                            intent = new Intent(activity, CreateNoticeActivity.class);
                        } else if (StringUtils.isEqual(app.getAppId(), activity.getString(R.string.site_id_yunpan))) {
                            intent = new Intent(activity, CloudDisk1Activity.class);
                        } else if (StringUtils.isEqual(app.getAppId(), activity.getResources().getString(R.string.site_id_my_download))) {
                            intent = new Intent(activity, DownloadCenterActivity.class);
                        }
                    }
                }
            }
        } else if (ResourceCategories.isRssCata(res.getCataid())) {
            // Four RSS categories get screens. Any other category that isRssCata accepts, or
            // content that is not an RssChannelInfo, leaves intent null.
            Object obj = ResourceUtils.parseContent(res);
            if (obj instanceof RssChannelInfo) {
                RssChannelInfo channel = (RssChannelInfo) obj;
                if (res.getCataid().equals("100000005")) {
                    WebViewerParams params = new WebViewerParams();
                    params.setTitle(channel.getChannel());
                    // The channel uuid becomes the skey query value and stype marks the kind: "np"
                    // here and "rss" in the next branch, both shown in WebAppCommonViewer with
                    // toolbar type 2.
                    params.setUrl(String.format("http://learn.example/webapp/scribe/index?skey=%s&stype=np", channel.getUuid()));
                    params.setUseClientTool(2);
                    intent = new Intent(activity, WebAppCommonViewer.class);
                    intent.putExtra("webViewerParams", params);
                } else if (res.getCataid().equals("100000008")) {
                    WebViewerParams params = new WebViewerParams();
                    params.setTitle(channel.getChannel());
                    params.setUrl(String.format("http://learn.example/webapp/scribe/index?skey=%s&stype=rss", channel.getUuid()));
                    params.setUseClientTool(2);
                    intent = new Intent(activity, WebAppCommonViewer.class);
                    intent.putExtra("webViewerParams", params);
                } else if (res.getCataid().equals("100000011")) {
                    // Video subscriptions pass a series built from the channel uuid and name, plus
                    // fixed player settings, as extras in a Bundle.
                    VideoSeriesInfo videoSeriesInfo = new VideoSeriesInfo();
                    videoSeriesInfo.setSerid(channel.getUuid());
                    videoSeriesInfo.setTitle(channel.getChannel());
                    intent = new Intent(activity, SsvideoPlayerActivity.class);
                    Bundle videoInfo = new Bundle();
                    videoInfo.putSerializable("SeriesInfo", videoSeriesInfo);
                    videoInfo.putInt("videoType", 1);
                    videoInfo.putString("from", "subscription");
                    videoInfo.putInt("resourceType", 3);
                    videoInfo.putInt("moduleId", 3);
                    intent.putExtras(videoInfo);
                } else if (res.getCataid().equals("100000012")) {
                    AudioChannelInfo audioInfo = new AudioChannelInfo();
                    audioInfo.setDxid(channel.getUuid());
                    audioInfo.setName(channel.getChannel());
                    intent = new Intent(activity, AudioPlayerActivity3.class);
                    intent.putExtra("audioInfo", audioInfo);
                }
            }
        } else if (StringUtils.isEqual(res.getCataid(), "100000016")) {
            // 头条视频
            intent = new Intent(activity, SsvideoPlayerActivity.class);
            Bundle videoInfo = new Bundle();
            videoInfo.putInt("videoType", 1);
            videoInfo.putBoolean("canTraceAfter", true);
            videoInfo.putInt("moduleId", 6);
            videoInfo.putString("from", "webapp");
            videoInfo.putString("videoListString", res.getContent());
            intent.putExtras(videoInfo);
        } else if (StringUtils.isEqual(res.getCataid(), "100000015")) {
            // Web content uses the same toolbar rule as apps: type 2 opens WebAppCommonViewer,
            // anything else opens WebAppViewerActivity.
            Object obj = ResourceUtils.parseWebContent(res);
            if (obj instanceof ResWeb) {
                int toolBarType = ((ResWeb) obj).getToolbarType();
                if (toolBarType == 2) {
                    intent = new Intent(activity, WebAppCommonViewer.class);
                } else {
                    intent = new Intent(activity, WebAppViewerActivity.class);
                }
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(toolBarType);
                params.setUrl(((ResWeb) obj).getResUrl());
                params.setTitle(((ResWeb) obj).getResTitle());
                //把链接跳转页面设置为关闭状态
                params.setShowCloseBtnOnForwardPage(1);
                intent.putExtra("webViewerParams", params);
            }
        } else if (StringUtils.isEqual(res.getCataid(), "100000018")) {
            Object obj = ResourceUtils.parseContent(res);
            // Regions follow the same toolbar rule, taking their URL from getAppUrl.
            if (obj instanceof Region) {
                // 区域
                Region region = (Region) obj;
                int toolBarType = region.getToolbarType();
                if (toolBarType == 2) {
                    intent = new Intent(activity, WebAppCommonViewer.class);
                } else {
                    intent = new Intent(activity, WebAppViewerActivity.class);
                }
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(toolBarType);
                params.setUrl(region.getAppUrl());
                params.setTitle(region.getName());
                //把链接跳转页面设置为关闭状态
                params.setShowCloseBtnOnForwardPage(1);
                intent.putExtra("webViewerParams", params);
            }
        } else if (StringUtils.isEqual(res.getCataid(), "100000019")) {
            Object obj = ResourceUtils.parseContent(res);
            // A cloud file opens its detail screen. infoJsonStr carries the resource content when
            // present; otherwise it carries the converted file serialized to JSON.
            if (obj instanceof YunPan) {
                YunPan yunpan = (YunPan) obj;
                intent = new Intent(activity, CloudFileDetailActivity.class);
                Bundle args = new Bundle();
                args.putParcelable("cloudFile", toCloudDiskFile(yunpan));
                // This marks the whole opener, and nothing in this class sets the flag back to
                // false.
                setFromCloudFile(true);
                args.putBoolean("fromMy", false);
                args.putString("author", yunpan.getAuthor());
                args.putString("uid", yunpan.getAuthorUID());
                args.putString("id", yunpan.getId());
                args.putBoolean("fromCard", true);
                if (res.getContent() != null) {
                    args.putString("infoJsonStr", res.getContent());
                } else {
                    args.putString("infoJsonStr", JsonHelper.getInstance().toJson(toCloudDiskFile(yunpan)));
                }
                intent.putExtra("args", args);
            }
        } else if (StringUtils.isEqual(res.getCataid(), "100000020")) {
            // 话题
            ResTopic topic = (ResTopic) ResourceUtils.parseContent(res);
            if (null != topic) {
                try {
                    intent = TopicBodyFragment.buildTopicBodyIntent(activity, topic.getCircleId(), topic.getBbsid(),
                            topic.getCircleName(),
                            Integer.parseInt(topic.getId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else if (StringUtils.isEqual(res.getCataid(), "100000021")) {
            // 笔记
            ResNote note = (ResNote) ResourceUtils.parseContent(res);
            if (null != note) {
                intent = new Intent(activity, ShowNoteActivity.class);
                intent.putExtra("uId", note.getCreaterId());
                intent.putExtra("noteId", note.getCid());
            }
        }

        // Every branch that built an intent ends here. In async mode the intent is wrapped in an
        // IntentCallback and given to a background LoadTask. Otherwise it starts at once, state is
        // cleared and the visit is logged.
        if (null != intent) {
            if (asyncOpen) {
                ResourceCallback callback = new IntentCallback(this, intent);
                openResourceAsync(res, callback, refresh);
            } else {
                startIntent(intent);
                pendingResource = null;
                currentResource = null;
                opening = false;
                recordVisit(res);
            }
        }
    }

    /**
     * The package id is the key after its first underscore, so "app_42" gives "42", found under
     * subscriptDir/42 and tempDir/42.zip. With a download task, an existing folder is opened and a
     * missing one is extracted from the zip. Without a task, only an existing folder opens. It
     * returns true when it took one of those paths, including extraction, which does nothing if
     * the zip is missing. It returns false when the id is null, or when there is no task and no
     * folder.
     */
    private boolean openDownloadedApp(Resource res, AppInfo app) {
        String cid = stripKeyPrefix(res.getKey());
        DownloadManager2 dm = DownloadManager2.getInstance(activity);
        if (null != cid) {
            String targetPath = tempDir + cid + ".zip";
            DownloadTask task = dm.findTask(cid);
            if (null != task) {
                File file = new File(subscriptDir + cid);
                if (file.exists()) {
                    openSubscriptLocal(cid, app.getName());
                    return true;
                } else {
                    // 解压
                    unzipSubscript(targetPath, cid, app.getName());
                    return true;
                }
            } else {
                File file = new File(subscriptDir + cid);
                if (file.exists()) {
                    openSubscriptLocal(cid, app.getName());
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Only these four categories are uploaded to the resource log; every other category, and a
     * null resource, logs nothing.
     */
    void recordVisit(Resource res) {
        if (null != res) {
            activity.getApplicationContext();
            if (StringUtils.isEqual(res.getCataid(), "100000001") ||
                    StringUtils.isEqual(res.getCataid(), "100000006") ||
                    StringUtils.isEqual(res.getCataid(), "100000005") ||
                    StringUtils.isEqual(res.getCataid(), "100000002")) {
                // 记录访问
                ResourceLogManager.getInstance().uploadResource(activity, res);
            }
        }
    }

    /**
     * The same id fills id, fileId and objectId. parentPath is copied only when it is non-empty,
     * otherwise the CloudDiskFile keeps its own default.
     */
    private Parcelable toCloudDiskFile(YunPan yunpan) {
        CloudDiskFile cloudDiskFile = new CloudDiskFile();
        cloudDiskFile.setName(yunpan.getName());
        cloudDiskFile.setIsfile(yunpan.isfile());
        cloudDiskFile.setDownPath(yunpan.getDownPath());
        cloudDiskFile.setFileNum(yunpan.getFileNum());
        cloudDiskFile.setIcon(yunpan.getIcon());
        cloudDiskFile.setModtime(yunpan.getModtime());
        cloudDiskFile.setSuffix(yunpan.getSuffix());
        cloudDiskFile.setSize(yunpan.getSize());
        cloudDiskFile.setAuthor(yunpan.getAuthor());
        cloudDiskFile.setAuthorUID(yunpan.getAuthorUID());
        cloudDiskFile.setId(yunpan.getId());

        cloudDiskFile.setFileId(yunpan.getId());
        cloudDiskFile.setObjectId(yunpan.getId());
        cloudDiskFile.setPuid(yunpan.getPuid());
        if (!StringUtils.isEmpty(yunpan.getParentPath())) {
            cloudDiskFile.setParentPath(yunpan.getParentPath());
        }

        return cloudDiskFile;
    }

    /**
     * The DAO is scoped to the id of the user currently logged in.
     */
    private GroupDao2 getGroupDao() {
        return GroupDao2.getInstance(activity, getCurrentUser().getId());
    }

    private UserInfo getCurrentUser() {
        return LoginManager.getInstance(activity).getCurrentUser();
    }

    /**
     * The group's bbsid becomes the unread message's group id, alongside its name and last update
     * time.
     */
    private GroupUnreadMessage toUnreadMessage(Group group) {
        GroupUnreadMessage unreadMessage = new GroupUnreadMessage();
        unreadMessage.setGroupId(group.getBbsid());
        unreadMessage.setGroupName(group.getName());
        unreadMessage.setLastUpdateTime(group.getLastUpdateTime());
        return unreadMessage;
    }

    /**
     * Implemented here by IntentCallback, FolderShelfCallback, FolderCallback and ShelfCallback,
     * and given to LoadTask together with the resource.
     */
    interface ResourceCallback {
        void onResult(Resource res);
    }

    /**
     * Each call starts a new Thread running a LoadTask, which carries the opener, the resource,
     * the refresh flag and the callback.
     */
    private void openResourceAsync(final Resource res, final ResourceCallback callback, boolean refresh) {
        new Thread(new LoadTask(this, res, refresh, callback)).start();
    }


    /**
     * A no-argument Handler binds to the Looper of the thread that builds this object, so it must
     * be created on the UI thread. Work posted through it from the background, such as
     * ResourceRunnable, then runs there.
     */
    Handler handler = new Handler();

    /**
     * Returns true when opening must stop. App categories read the login rule from their AppInfo,
     * and other categories read it from the ResControl row for their cataid. With no row, on a
     * refresh open, when resources are not loaded and the table is empty, it posts
     * ResourceRunnable and stops. A needLogin of 1 stops only when a checker is set and reports
     * that login is needed, and then the resource is kept as pending. For example, a row with
     * needLogin 0 returns false straight away.
     */
    final boolean checkLoginRequired(Resource res, boolean refresh) {
        int needLogin = 0;
        int loginId = 0;
        if (ResourceCategories.isAppCata(res.getCataid())) {
            // 如果是APP的话，看APP是否要求登录
            Object obj = ResourceUtils.parseContent(res);
            if (obj instanceof AppInfo) {
                AppInfo ci = (AppInfo) obj;
                needLogin = ci.getNeedLogin();
                loginId = ci.getLoginId();
            }
        } else {
            ResControl ctrl = ResControlDao.getInstance(activity).findByCataId(res.getCataid());
            if (null != ctrl) {
                needLogin = ctrl.getNeedLogin();
                loginId = ctrl.getLoginId();
            } else {
                if (refresh && !ResourceManager.getInstance().isResourceLoaded(activity) && ResControlDao.getInstance(activity).count() == 0) {
                    handler.post(new ResourceRunnable(this, res));
                    return true;
                }
            }
        }

        if (needLogin == 1) {
            if (null != loginChecker && loginChecker.checkLoginById(activity, 992, loginId)) {
                // 如果没有登录
                pendingResource = res;
                return true;
            }
        }
        return false;
    }

    // 资源缓存更新只弹出一次
    static boolean shown;

    /**
     * Runs a refreshing ResourceCacheTask whose ConfirmCallback keeps the resource; every later
     * call in the same process does nothing.
     */
    final void showInitDialog(Resource res) {
        if (!shown) {
            shown = true;
            ResourceCacheTask task = new ResourceCacheTask(activity);
            task.setRefresh(true);
            task.setCallback(new ConfirmCallback(this, res));
            task.execute();
        }
    }

    /**
     * The one place built intents are started; package access lets the callback classes call it
     * too.
     */
    void startIntent(Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Replaces any callback installed by setFragmentHost or setOpenInContainer.
     */
    public void setSharedCallback(BaseFragment.ResultCallback sharedCallback) {
        this.sharedCallback = sharedCallback;
    }

    /** Opens the fragments that resources lead to in the given host. */
    public void setFragmentHost(final BaseFragment.FragmentHost host) {
        // A null host leaves the current callback in place.
        if (host == null) {
            return;
        }
        // Both attach variants add the fragment to the host, while show and open show it; the
        // request code is always 0 and the multiRefresh flag is ignored.
        this.sharedCallback = new BaseFragment.ResultCallback() {
            @Override
            public int getRequestCode() {
                return 0;
            }

            @Override
            public void attachFragment(android.support.v4.app.Fragment fragment) {
                host.addFragment(fragment);
            }

            @Override
            public void attachFragmentWithFlag(android.support.v4.app.Fragment fragment, boolean multiRefresh) {
                host.addFragment(fragment);
            }

            @Override
            public void showFragment(android.support.v4.app.Fragment fragment) {
                host.showFragment(fragment);
            }

            @Override
            public void openFragment(android.support.v4.app.Fragment fragment) {
                host.showFragment(fragment);
            }
        };
    }

    /**
     * Same as setFragmentHost.
     */
    public void setFragmentSwitcher(BaseFragment.FragmentHost host) {
        setFragmentHost(host);
    }

    /**
     * With true, the fragments that resources lead to open in a screen of their own (a
     * ContainerFragmentActivity with the fragment's class and arguments).
     */
    public void setOpenInContainer(boolean openInContainer) {
        // False leaves the current callback unchanged; it does not restore an earlier one.
        if (!openInContainer) {
            return;
        }
        // All four entry points go through openFragment, so every fragment opens in its own
        // container activity.
        this.sharedCallback = new BaseFragment.ResultCallback() {
            @Override
            public int getRequestCode() {
                return 0;
            }

            @Override
            public void attachFragment(android.support.v4.app.Fragment fragment) {
                openFragment(fragment);
            }

            @Override
            public void attachFragmentWithFlag(android.support.v4.app.Fragment fragment, boolean multiRefresh) {
                openFragment(fragment);
            }

            @Override
            public void showFragment(android.support.v4.app.Fragment fragment) {
                openFragment(fragment);
            }

            @Override
            public void openFragment(android.support.v4.app.Fragment fragment) {
                // Only the fragment's class name and arguments cross to the new activity, which
                // recreates it from them, so any state set on the instance other than its
                // arguments does not arrive.
                Intent intent = new Intent(activity, ContainerFragmentActivity.class);
                intent.putExtra("class", fragment.getClass().getName());
                intent.putExtra("data", fragment.getArguments());
                activity.startActivity(intent);
            }
        };
    }

    /** Whether the shelf opened from here may be edited. */
    public void setEditable(boolean editable) {
        // Only stored here.
        this.editable = editable;
    }

    /**
     * Same as openResourceDefault.
     */
    public void openResource(Resource res) {
        openResourceDefault(res);
    }

    /**
     * Same as openResourceDefault.
     */
    public void open(Resource res) {
        openResourceDefault(res);
    }

    public void setLoginChecker(AccountService.AccountBinder loginChecker) {
        this.loginChecker = loginChecker;
    }

    /**
     * Same as setLoginChecker.
     */
    public void setAccountBinder(AccountService.AccountBinder loginChecker) {
        setLoginChecker(loginChecker);
    }

    /**
     * Same as setLoginChecker.
     */
    public void attachAccountService(AccountService.AccountBinder loginChecker) {
        setLoginChecker(loginChecker);
    }

    public void setAsyncOpen(boolean asyncOpen) {
        // False makes built intents start on the calling thread with no background load or login
        // check.
        this.asyncOpen = asyncOpen;
    }


    /**
     * Reopens with refresh true. If login is still needed, the resource becomes pending again
     * through checkLoginRequired.
     */
    public void openPendingResource() {
        if (pendingResource != null) {
            openResourceDefault(pendingResource);
        }
    }

    public void setFromCloudFile(boolean fromCloudFile) {
        this.fromCloudFile = fromCloudFile;
    }

    ArrayList<Group> groups;

    public void setGroups(ArrayList<Group> groups) {
        this.groups = groups;
    }

    private OnDoneListener listener;

    public void setListener(OnDoneListener listener) {
        this.listener = listener;
    }

    public interface OnDoneListener {
        void onDone();
    }

    /**
     * Drops everything up to and including the first underscore: "cata_12_3" gives "12_3". A key
     * without an underscore comes back unchanged, and null stays null.
     */
    private String stripKeyPrefix(String key) {
        String rv = key;
        if (null != key) {
            int off = key.indexOf("_");
            if (off != -1) {
                rv = key.substring(off + 1);
            }
        }

        return rv;
    }

    /**
     * When index.html is missing, this shows a toast, deletes the package folder and its zip,
     * refreshes the subscription list and queues a new DownloadTask for the cid with all other
     * fields empty. Otherwise it opens the page in WebAppViewerActivity with toolbar 1 and isLocal
     * set.
     */
    void openSubscriptLocal(String cid, String title) {
        // 离线打开
        String url = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator + cid + File.separator + "index.html";
        String localDir = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator + cid;
        String localFile = AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator + "temp" + File.separator + cid + ".zip";

        final File localFileCheck = new File(url);
        if (!localFileCheck.exists()) {
            ToastUtils.showText(activity, activity.getString(R.string.downloadres_localfilenotexists));
            File dir = new File(localDir);
            File zip = new File(localFile);
            if (dir.exists()) {
                Base64Utils.deleteFile(dir);
            }
            if (zip.exists()) {
                Base64Utils.deleteFile(zip);
            }
            //刷新数据
            MyAndFriendsSubDataFragment.refreshResources(activity);

            DownloadTask task = new DownloadTask(cid, null, null, null, null, null, 0);
            DownloadManager2.getInstance(activity).addTask(task);
            return;
        }

        String uri = "file://" + AppPaths.ROOT_DIR + File.separator + "subscript" + File.separator + cid + File.separator + "index.html";

        WebViewerParams params = new WebViewerParams();
        params.setTitle(title);
        params.setUrl(uri);
        params.setUseClientTool(1);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        intent.putExtra("isLocal", true);
        // A static flag, so turning it off affects every viewer that reads it, and it stays off
        // until something sets it back.
        JsProtocolState.enabled = false;
        activity.startActivity(intent);
    }

    /**
     * The dialog is shown from the listener's onPreExecute, not here. When the zip is absent,
     * extraction never starts, so no dialog appears and nothing happens.
     */
    private void unzipSubscript(String targetPath, String cid, String title) {
        ZipExtractor ze = new ZipExtractor();

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("专题包正在解压，请耐心等待");
        dialog.setCancelable(false);
        ze.setListener(new FileOperationCallback(dialog, cid, title, targetPath));

        File file = new File(targetPath);
        if (file.exists()) {
            ze.extract(file, ResourceOpener.subscriptDir, "q1w2e3r4", true);
        }
    }

    /**
     * Keeps the dialog and the package identity so the finished extraction can either open the
     * package or offer a retry.
     */
    private class FileOperationCallback implements FileOperationListener {
        ConfirmDialog dialog;
        String cid;
        String title;
        String path;

        public FileOperationCallback(ConfirmDialog dialog, String cid, String title, String path) {
            this.dialog = dialog;
            this.cid = cid;
            this.title = title;
            this.path = path;
        }

        @Override
        public void onPreExecute() {
            dialog.show();
        }

        @Override
        public void onPostExecute(ErrorInfo result) {
            dialog.dismiss();
            // On success, the images are fixed up first and the extracted zip is deleted. Only
            // then does the page open.
            if (result.isSuccess()) {
                // 图片拷贝
                copyImageFromArchive(cid);
                // 删除temp
                Base64Utils.deleteFile(new File(path));
                openSubscriptLocal(cid, title);
            } else {
                // 直接删除
                File file = new File(path);
                // The archive is removed before the retry dialog appears.
                if (file.exists()) {
                    file.delete();
                }
                showUnzipFailed(path, cid, title);
            }
        }

        @Override
        public void onProgressUpdate(int progress, String msg) {
            // Only the message text is used; the progress number is ignored.
            dialog.setMessage(msg);
        }
    }

    /**
     * OK calls unzipSubscript again with the same path, cid and title; cancel only closes the
     * dialog.
     */
    final void showUnzipFailed(String targetPath, String cid, String title) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("专题解压失败，请重新点击进行解压！");
        dialog.setPositiveButton("确定", new ConfirmClickListener(targetPath, cid, title)).setNegativeButton("取消", (android.content.DialogInterface.OnClickListener) null).show();
    }

    /**
     * Carries the package identity into the retry dialog so OK can repeat the same extraction.
     */
    private class ConfirmClickListener implements ConfirmDialog.OnDialogClick {
        String file;
        String cid;
        String title;

        ConfirmClickListener(String file, String cid, String title) {
            this.file = file;
            this.cid = cid;
            this.title = title;
        }

        @Override
        public void onOkClick(ConfirmDialog dialog) {
            // 重新解压
            unzipSubscript(file, cid, title);
            dialog.dismiss();
        }
    }

    /**
     * Handles packages whose image entries were extracted as flat names containing a backslash.
     * Every match is moved into the images subfolder.
     */
    void copyImageFromArchive(String cid) {
        // Only files directly inside the package folder are scanned; subfolders are not searched.
        File pdfDir = new File(subscriptDir + cid);
        if (pdfDir.exists()) {
            File[] files = pdfDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    String fileName = file.getName();
                    // "images\" is seven characters, so substring(7) removes it: "images\a.png"
                    // becomes target "a.png" and is moved to images/a.png.
                    if (fileName.contains("images\\")) {
                        copyFile(fileName.substring(7), fileName, cid);
                    }
                }
            }
        }
    }

    /**
     * Copies the source in 1024-byte chunks into the images folder, then deletes it. A missing
     * source returns silently. Any IOException, including a missing images folder when the output
     * is opened, prints the trace and keeps the source. Both streams are closed in finally
     * whichever way the copy ends.
     */
    void copyFile(String targetFileName, String sourceFileName, String cid) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            // subscriptDir already ends with a separator, so the extra one doubles it;
            // java.io.File collapses the duplicate when it normalizes the path.
            File file = new File(subscriptDir + File.separator + cid, sourceFileName);
            // 文件不存在退出
            if (!file.exists()) return;
            in = new BufferedInputStream(new FileInputStream(file));
            out = new BufferedOutputStream(new FileOutputStream(new File(subscriptDir + File.separator + cid + File.separator + "images", targetFileName)));
            byte[] cbuf = new byte[1024];
            int length;
            while ((length = in.read(cbuf)) != -1) {
                out.write(cbuf, 0, length);
                out.flush();
            }
            // Reached only when the whole copy finishes without an exception, so a failed copy
            // never loses the source.
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Equal only when both are non-null and share cataid and key, so two nulls compare as
     * different.
     */
    boolean sameResource(Resource a, Resource b) {
        return a != null && b != null
                && StringUtils.isEqual(a.getCataid(), b.getCataid())
                && StringUtils.isEqual(a.getKey(), b.getKey());
    }

}
