/*
 * Hosts a course's mission list and an operations menu for adding course activities. onCreate
 * reads the course from the intent's "args" bundle, passes the same bundle to
 * MissionListFragment2, and hands the title bar's add area to MissionTabClickListener, while one
 * MissionOperationFragment is kept as attachMenu. When a menu entry is chosen,
 * AttachSelectListener dispatches to an open* method. Most of these remove attachMenu, fill a URL
 * with the course id and the current user's puid, and start a web app activity with it. The menu's
 * dismiss callback and the back key also remove attachMenu, so back closes the menu first while it
 * is attached.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.editor.html.EditorFragment;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

public class CourseMissionActivity extends com.android.common.BaseActivity {

    /**
     * Request code for the mission editor started by openMissionEditor; it is the only launch in
     * this class that asks for a result.
     */
    private static final int REQUEST_CODE_MISSION = 0x8801;

    /**
     * Course read from the launching intent; every URL built below needs its id, so the "args"
     * bundle must contain a "course" parcelable.
     */
    private Course course;

    /**
     * Logged-in user from LoginManager, read once in onCreate; its puid goes into every URL, so
     * these screens need a signed-in user.
     */
    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_mission_activity);

        LoginManager loginManager = LoginManager.getInstance(this);
        userInfo = loginManager.getCurrentUser();


        attachMenu = new MissionOperationFragment();
        attachMenu.setListener(new AttachSelectListener());

        LinearLayout titleBarLayout = (LinearLayout) findViewById(R.id.mission_add);
        titleBarLayout.setOnClickListener(new MissionTabClickListener(this));

        FragmentManager fragmentManager = getSupportFragmentManager();
        // getBundleExtra gives null when the extra is missing, so the course read on the next line
        // requires the caller to put an "args" bundle in the intent.
        Bundle args = getIntent().getBundleExtra("args");
        course = args.getParcelable("course");
        // The same args bundle goes to the list fragment, so the list and the menu actions work on
        // the same course.
        MissionListFragment2 missionListFragment2 = MissionListFragment2.newInstance(args);
        fragmentManager.beginTransaction().add(R.id.flMission, missionListFragment2).commitAllowingStateLoss();



    }
    /**
     * Single menu instance created in onCreate and reused: each removal only detaches it, and
     * isAdded tells onBackPressed whether it is currently attached.
     */
    MissionOperationFragment attachMenu;


    // 操作列表选择监听器
    class AttachSelectListener implements MissionOperationFragment.OperationListener {

        @Override
        public void onItemSelected(int resId) {
            // Compares the selected string resource id with each menu entry in turn; only the
            // entries that call an open* method start a screen.
            if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_take_pic){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_picture){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_note){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_vote){
                openVote();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_my){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_qa){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_topic){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_live){
                openLive();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_sign_in){
                openSignIn();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_preemptive_answer){
                openPreemptiveAnswer();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_sel_person){
                openSelectPerson();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_red_packet){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_grouplist){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_wechat){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_yun_pan){
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_discuss_mission){
                openDiscussMission();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_group_mission){
                openGroupMission();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_grade){
                openGrade();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_mission_ppt){
                openMissionPpt();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_thesis){
                openThesis();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_knowledge){
                openKnowledge();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_datum){
                openDatum();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_test_mission){
                openTestMission();
            }else if(resId == com.elnoren.mobile.jiaxingshilib.R.string.attach_missions){
                openMissionEditor();
            }
        }

        /**
         * Dismissing the menu detaches attachMenu; commitAllowingStateLoss lets the removal run
         * even after the activity's state has been saved, at the cost of it not being recorded for
         * restore.
         */
        @Override
        public void onDismiss() {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        }

    }

    /**
     * Does not remove attachMenu itself; it starts the editor for a result with
     * REQUEST_CODE_MISSION.
     */
    private void openMissionEditor() {
        Intent intent = new Intent(this, EditorFragment.class);
        // The editor is a fragment: the container activity hosts it.
        startActivityForResult(com.elnoren.core.BaseActivity.wrapFragment(this, intent), REQUEST_CODE_MISSION);
    }

    /**
     * Each open* method below follows the same steps: detach the menu, fill an ApiUrls format, and
     * show the page with setUseClientTool(1) and setToolbarType(2).
     */
    private void openTestMission() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getTestMissionUrl();
        WebViewerParams params = new WebViewerParams();
        // String.format fills placeholders in argument order, so the order here (course id, empty
        // string, puid, 0) must match the format returned by getTestMissionUrl; surplus arguments
        // are ignored.
        url = String.format(url, course.id, "", userInfo.getPuid(), 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        // Test missions open in FanYaWebAppActivity, whose back press sets RESULT_OK and finishes.
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openDatum() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.datumUrlFormat();
        WebViewerParams params = new WebViewerParams();
        // The argument order differs by format: here 0 comes before the puid, the reverse of
        // openTestMission.
        url = String.format(url, course.id, "", 0, userInfo.getPuid());
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openKnowledge() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.knowledgeUrlFormat();
        WebViewerParams params = new WebViewerParams();
        url = String.format(url, course.id, "", userInfo.getPuid(), 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, FanYaWebAppActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openThesis() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.thesisUrlFormat();
        WebViewerParams params = new WebViewerParams();
        // Five arguments, ending in a second empty string; unlike the datum and knowledge pages,
        // this one opens in WebAppViewerActivity.
        url = String.format(url, course.id, "", 0, userInfo.getPuid(), "");
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openMissionPpt() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getMissionPptUrl();
        WebViewerParams params = new WebViewerParams();
        url = String.format(url, course.id, "", userInfo.getPuid(), 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openGrade() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getGradeUrl();
        WebViewerParams params = new WebViewerParams();
        url = String.format(url, course.id, "", 0, userInfo.getPuid(), "");
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openGroupMission() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getGroupMissionUrl();
        WebViewerParams params = new WebViewerParams();
        // The last argument is 1 here, where the sibling methods with the same order pass 0.
        url = String.format(url, course.id, "", userInfo.getPuid(), 1);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openSelectPerson() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getSelectPersonUrl();
        WebViewerParams params = new WebViewerParams();
        url = String.format(url, course.id, "", 0, userInfo.getPuid(), "");
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openDiscussMission() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getDiscussMissionUrl();
        WebViewerParams params = new WebViewerParams();
        // Six arguments: course id, empty string, puid, 2, another empty string and 0.
        url = String.format(url, course.id, "", userInfo.getPuid(), 2, "", 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openPreemptiveAnswer() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getPreemptiveAnswerUrl();
        WebViewerParams params = new WebViewerParams();
        url = String.format(url, course.id, "", 0, userInfo.getPuid(), "");
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openSignIn() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getSignInUrl();
        WebViewerParams params = new WebViewerParams();
        url = String.format(url, course.id, "", userInfo.getPuid(), 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openLive() {
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        // The live URL comes from UrlBuilder.gonewliveUrl, built from the same values the other
        // methods format, rather than from an ApiUrls format string.
        String url = UrlBuilder.gonewliveUrl(course.id, "", userInfo.getPuid(), 0);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    private void openVote(){
        FragmentManager manager = getSupportFragmentManager();
        manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        String url = ApiUrls.getVoteUrl();
        WebViewerParams params = new WebViewerParams();
        // This is the only URL that also takes the user's id, placed right after the puid.
        url = String.format(url, course.id, "", userInfo.getPuid(), userInfo.getId(), 0);
        params.setUrl(url);
        params.setUseClientTool(1);
        params.setToolbarType(2);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        // While attachMenu is attached, back only removes it; otherwise the default back handling
        // runs.
        if (attachMenu.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction().remove(attachMenu).commitAllowingStateLoss();
        } else {
            super.onBackPressed();
        }
    }
}
