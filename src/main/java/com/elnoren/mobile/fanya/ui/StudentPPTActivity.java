/*
 * Shows a lesson's activities as pages that follow the current page reported by the server.
 * onCreate loads the full activity list once; when it arrives, a fragment is built for each
 * activity, an enter message goes to the chat group and polling of the current activity starts.
 * Each poll moves the pager to the reported position and then starts the next poll, and every poll
 * after the first waits 2000 ms. This goes on until the lesson is reported as not begun; then an
 * exit message is sent and the screen closes. The pager ignores touches and back presses do
 * nothing, so only the poll changes the page.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.group.ui.ImageViewPager;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻页课堂 课件切换
 */
public class StudentPPTActivity extends BaseActivity2 {

    /**
     * Two loader ids: one for the repeating current-activity poll and one for the single list
     * load.
     */
    private static final int activeStateLoaderId = 33041;   //获取当前PPT页
    private static final int activeListLoaderId = 33043;    //获取所有PPT页
    private Context context;
    private ImageViewPager pager;
    private ActivePagerAdapter pagerAdapter;
    private String chatGroupId;
    private String clazzId;
    private int blockId;
    private int pptId;
    /**
     * From the "sffxs" extra. 0 means page jumps without animation and an empty page for type "26"
     * activities; other values animate and show those activities as PPT pages.
     */
    private int scrollMode;
    private int sequence;
    private List<LessonActive> activeList = new ArrayList<LessonActive>();
    private List<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Cleared by the first poll, so only later polls sleep before fetching.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_ppt_lock_student);
        blockId = getIntent().getIntExtra("bsId", 0);
        pptId = getIntent().getIntExtra("pptId", 0);
        clazzId = getIntent().getStringExtra("clazzid");
        scrollMode = getIntent().getIntExtra("sffxs", 0);
        sequence = getIntent().getIntExtra("sxs", 0);
        chatGroupId = getIntent().getStringExtra("toChatUsername");
        initViews();
        loadActiveList();
    }

    private void loadActiveList() {
        LoaderManager loaderManager = getSupportLoaderManager();
        // Destroying first makes initLoader create a fresh loader instead of reusing one with the
        // same id.
        loaderManager.destroyLoader(activeListLoaderId);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("apiUrl", String.format(ApiUrls.getActiveListUrl(), blockId));
        loaderManager.initLoader(activeListLoaderId, loaderArgs, new ActiveListCallbacks());
    }

    /**
     * Starts one poll. ActiveStateCallbacks calls this again after every result, which keeps
     * polling for as long as the callbacks keep arriving.
     */
    private void loadCurrentActive() {
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(activeStateLoaderId);
        Bundle loaderArgs = new Bundle();
        String puid = AvatarUrlBuilder.getPuid(context);
        loaderArgs.putString("apiUrl", String.format(ApiUrls.getActiveStateUrl(), blockId, puid, clazzId));
        loaderManager.initLoader(activeStateLoaderId, loaderArgs, new ActiveStateCallbacks());
    }

    private void initViews() {
        Button btnLeft = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        btnLeft.setVisibility(View.GONE);
        TextView tvTitle = (TextView) findViewById(io.vov.vitamio.R.id.tvTitle);
        tvTitle.setText("在线课堂");
        pager = (ImageViewPager) findViewById(R.id.vpImage);
        pager.setNoTouch(true);
        pagerAdapter = new ActivePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
    }

    /**
     * Sends a CMD message with action CMD_ENTER_INTO_COURSE as a group chat message to
     * chatGroupId, with the user's real name in the "defalutName" attribute. sendExitCourseMessage
     * does the same with CMD_EXIT_COURSE.
     */
    private void sendEnterCourseMessage() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody("CMD_ENTER_INTO_COURSE");
        message.addBody(body);
        LoginManager loginManager = LoginManager.getInstance(this);
        String defalutName = loginManager.getUser().getRealName();
        EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("defalutName", defalutName);
        message.setReceipt(chatGroupId);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    private void sendExitCourseMessage() {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        CmdMessageBody body = new CmdMessageBody("CMD_EXIT_COURSE");
        message.addBody(body);
        LoginManager loginManager = LoginManager.getInstance(this);
        String defalutName = loginManager.getUser().getRealName();
        EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("defalutName", defalutName);
        message.setReceipt(chatGroupId);
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * The screen closes only through finish in the list and poll callbacks.
     */
    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Pages come straight from fragments, which is filled in list order, so position i shows
     * activeList entry i.
     */
    private class ActivePagerAdapter extends FragmentPagerAdapter {

        public ActivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    public class ActiveDataListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            // The first poll fetches at once; each later one sleeps 2000 ms first, which sets the
            // polling rate. If the sleep is interrupted, the result's data is left unset.
            try {
                if (!firstLoad) Thread.sleep(2000);
                firstLoad = false;
                String puid = AvatarUrlBuilder.getPuid(context);
                LessonActive active = FanyaApi.getActiveLesson(context, blockId, puid, clazzId);
                result.setData(active);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private final class ActiveStateCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(context, args);
            loader.setOnLoadingListener(new ActiveDataListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onActiveLoaded(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        /**
         * active_sort is 1-based: a sort of 3 selects pager index 2. A null active skips the page
         * change but still starts the next poll.
         */
        public void onActiveLoaded(Loader<Result> loader, Result result) {
            LessonActive active = (LessonActive) result.getData();
            if (active != null) {
                boolean isbegins = active.isbegins();
                if (isbegins) {
                    int tabIndex = active.getActive_sort();
                    if (scrollMode == 0) {
                        pager.setCurrentItem(tabIndex - 1, false);
                    } else {
                        pager.setCurrentItem(tabIndex - 1);
                    }
                } else {
                    // A lesson that is not begun ends the session: an exit message, a class-over
                    // notice, then the screen closes.
                    sendExitCourseMessage();
                    ToastUtils.showNotice(context, getString(R.string.course_screen_classover));
                    finish();
                }
            }
            // The next poll starts here in every case, including right after finish.
            getLoaderManager().destroyLoader(loader.getId());
            loadCurrentActive();
        }
    }

    private class ActiveListDataListener implements DataLoader.OnLoadingListener {

        @Override
        public void onLoadingInBackground(DataLoader loader, Result result) {
            ArrayList<LessonActive> activeList = FanyaApi.getActiveLessons(context, blockId);
            result.setData(activeList);
        }
    }

    private final class ActiveListCallbacks implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = new DataLoader(context, args);
            loader.setOnLoadingListener(new ActiveListDataListener());
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            onActiveListLoaded(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void onActiveListLoaded(Loader<Result> loader, Result result) {
            // The list loader is destroyed first, so any later list load would create a new one.
            getSupportLoaderManager().destroyLoader(loader.getId());
            ArrayList<LessonActive> activeList = (ArrayList<LessonActive>) result.getData();
            // A missing or empty list closes the screen after telling the chat group the user
            // left; no enter message is sent in that case.
            if (activeList == null || activeList.size() == 0) {
                sendExitCourseMessage();
                finish();
                return;
            }

            sendEnterCourseMessage();
            StudentPPTActivity.this.activeList.addAll(activeList);
            // Builds one fragment per activity in list order, passing its index as "offset" and
            // the list size as "totalCount".
            for (int i = 0; i < StudentPPTActivity.this.activeList.size(); i++) {
                LessonActive active = StudentPPTActivity.this.activeList.get(i);
                Fragment fragment = null;
                // Types are compared as strings: "26" depends on scrollMode, "5" is always a PPT
                // page, and every other type opens its jurl in a web viewer.
                if (StringUtils.isEqual(active.getActive_type(), "26")) {
                    if (scrollMode == 0) {
                        fragment = EmptyViewFragment.newInstance(null);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("active", active);
                        bundle.putInt("offset", i);
                        bundle.putInt("totalCount", StudentPPTActivity.this.activeList.size());
                        fragment = LessonPptFragment.newInstance(bundle);
                    }
                } else if (StringUtils.isEqual(active.getActive_type(), "5")) {
                    // ppt page
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("active", active);
                    bundle.putInt("offset", i);
                    bundle.putInt("totalCount", StudentPPTActivity.this.activeList.size());
                    fragment = LessonPptFragment.newInstance(bundle);
                } else {
                    // web page
                    WebViewerParams params = new WebViewerParams();
                    params.setShowBackBtnOnFrontPage(1);
                    params.setShowCloseBtnOnForwardPage(0);
                    params.setUseClientTool(0);
                    // 设置链接
                    String jurl = active.getJurl();
                    LoginManager loginManager = LoginManager.getInstance(context);
                    String tid = loginManager.getTid();
                    String uid = loginManager.getUid();
                    // The login ids are appended as query parameters, joined with & when jurl
                    // already has a query: page?a=1 becomes page?a=1&tid=…&uid=…, while page
                    // becomes page?tid=…&uid=….
                    if (jurl.contains("?")) {
                        jurl += "&";
                    } else {
                        jurl += "?";
                    }
                    jurl += "tid=" + tid + "&uid=" + uid;
                    params.setUrl(jurl);

                    // 设置title
                    params.setTitle("");

                    fragment = WebAppViewerFragment.newInstance(params);
                    ((WebAppViewerFragment) fragment).setBackHandled(true);
                }
                StudentPPTActivity.this.fragments.add(fragment);
            }
            // The adapter is notified only after all fragments exist, and polling starts only
            // after that, so the first setCurrentItem has pages to land on.
            pagerAdapter.notifyDataSetChanged();

            loadCurrentActive(); //获取当前PPT页
        }
    }
}
