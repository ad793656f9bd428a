/*
 * Shows a user's flower summary in a dialog and sends taps on it to other screens. The summary has
 * five metric rows (visits, topic notes, follows, subscribers, reading time), a petal drawing, and
 * star and subject counts. bindUserFlower resets the follow state and starts a personal-info load
 * for anyone but the logged-in user, then fillDetail builds the rows and updateCountViews the
 * header counts. A row tap goes through onDetailClick, which first shows an empty-data toast from
 * showEmptyTip. For another user's visits or subscribers a mutual follow is required; while that
 * state is unknown the tag is queued in pendingAction and replayed by the fetchPersonalInfo
 * callback.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elnoren.fanya.common.AvatarUrlBuilder;
import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.attention.ui.ActionListFragment;
import com.elnoren.mobile.contacts.ContactManager;
import com.elnoren.mobile.contacts.ui.MyFollowToFollowMeActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.login.personalInfo.PersonalInfoLoader;
import com.elnoren.mobile.main.Model.PersonalPrivacy;
import com.elnoren.mobile.main.ui.PrivacyLoadTask;
import com.elnoren.mobile.note.ui.ShareDynamicFragment;
import com.elnoren.mobile.resource.ResourceActivity;
import com.elnoren.mobile.resource.ui.SubjectListFragment;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FlowerDetailDialog extends Dialog {

    public static final String TAG_TOPIC = "topic"; //主题
    public static final String TAG_NOTE = "note"; //个人笔记
    public static final String TAG_NOTE_TOPIC = "note_topic"; //主题笔记

    private static final String URL_FLOWER_INTRO = "http://learn.example/html/intro/flower/summer3.html";
    /**
     * Row tags are stored under the "tag" key of each detail item; onDetailClick and showEmptyTip
     * branch on them, so each row needs a distinct value.
     */
    private static final String TAG_VISIT = "visit";
    private static final String TAG_SUBSCRIPT = "subscript";
    private static final String TAG_READ_TIME = "readTime";
    private static final String TAG_FRIEND = "friend";

    /**
     * Values for followingState and followedState; computeRelation turns the pair into the 1 / 0 /
     * -1 relation.
     */
    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;
    
    private static final int STATE_UNKNOWN = -1;

    Context context;

    private ViewUserPetal petalView;
    private ListView detailList;
    private FlowerAdapter adapter;
    private TextView userNameView;

    private UserFlowerData flowerData;
    /**
     * One map per list row, keyed "drawable" (Integer resource id), "tag", "value" (display text)
     * and "rotateDegree" (Float); FlowerAdapter casts these keys, so the stored types must stay
     * the same.
     */
    private List<HashMap<String, Object>> detailItems;
    private PetalRatioCalculator ratioHelper;
    private UserInfo currentUser;
    private UserInfo targetUser;
    private ContactManager relationHelper;
    private PrivacyLoadTask shareDialog;
    private int subjectCount;
    /**
     * Relation to the shown user: 1 mutual follow, 0 not mutual, -1 unknown; recomputed on each
     * tap by computeRelation.
     */
    private int relation = -1;
    private boolean pending = false;
    /**
     * Tag of a visit or subscriber tap made while the follow state was unknown; replayed when the
     * personal-info load succeeds, and cleared on each bind.
     */
    String pendingAction = "";
    /**
     * Set while a CheckShareTask runs, so repeated subscriber taps do not start another request.
     */
    private boolean checkingShare = false;
    View loadingView;
    int followingState = STATE_UNKNOWN; //1在关注，0不关注，-1还不知道
    int followedState = STATE_UNKNOWN;
    /**
     * Set before a personal-info load starts and cleared when its result arrives or the dialog is
     * bound to a user again.
     */
    boolean fetchingInfo;

    /**
     * Uses the custom dialog style; the layout and helpers are set up at once, so the bind methods
     * can be called before show().
     */
    public FlowerDetailDialog(Context context) {
        super(context, com.fanzhou.core.R.style.customer_dialog);
        this.context = context;
        initViews();
    }

    protected FlowerDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    private void initViews() {
        super.setContentView(R.layout.dialog_flower_detail_view);
        // The logged-in user is read once here; isSelf compares ids against it.
        currentUser = LoginManager.getInstance(context).getCurrentUser();
        detailItems = new ArrayList<HashMap<String, Object>>();
        detailList = (ListView) findViewById(R.id.lvDetail);
        loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
        userNameView = (TextView) findViewById(R.id.tvUserName);
        adapter = new FlowerAdapter();
        detailList.setAdapter(adapter);
        relationHelper = new ContactManager(context);
        ratioHelper = PetalRatioCalculator.getInstance(context);
        petalView = (ViewUserPetal) findViewById(R.id.flowerView);
    }

    /**
     * Resets the follow state and any queued tap, so state from a previously shown user cannot
     * carry over; the load is skipped for the logged-in user, whose rows need no follow check.
     */
    public void bindUserFlower(String tag, UserFlowerData flowerData, UserInfo clickedUser) {
    	followingState = followedState = STATE_UNKNOWN;
    	fetchingInfo = false; pendingAction = "";
    	if(!isSelf(clickedUser)){
    		fetchPersonalInfo(clickedUser);
    	}
    	targetUser = clickedUser;
        fillDetail(tag, flowerData, clickedUser);
        updateCountViews(flowerData.getMyStarCount(), flowerData.getMySpecialsSubCount(), flowerData.getMySpecialCount(), clickedUser);
    }
    
    /**
     * Runs the same steps as the three-argument overload.
     */
    public void bindUserFlower(String tag, UserFlowerData flowerData, UserInfo clickedUser, int subjectNum) {
    	followingState = followedState = STATE_UNKNOWN;
    	fetchingInfo = false; pendingAction = "";
    	if(!isSelf(clickedUser)){
    		fetchPersonalInfo(clickedUser);
    	}
    	targetUser = clickedUser;
        fillDetail(tag, flowerData, clickedUser);
        updateCountViews(flowerData.getMyStarCount(), flowerData.getMySpecialsSubCount(), flowerData.getMySpecialCount(), clickedUser);
    }
    
    /**
     * True when the user's id matches the logged-in user's id, or the user's puid matches the
     * locally stored puid; a null user or empty ids give false. Example: empty id but matching
     * puid gives true.
     */
    private boolean isSelf(UserInfo user){
    	return user != null && (( !StringUtils.isEmpty(user.getId()) && user.getId().equals(currentUser.getId() )) || ( ! StringUtils.isEmpty(user.getPuid()) && user.getPuid().equals(AvatarUrlBuilder.getPuid(context)) ));
    }

    /**
     * Fills the rows without a user, so no name is set and no row click handler is bound.
     */
    public void bindFlowerData(String tag, UserFlowerData flowerData) {
        fillDetail(tag, flowerData, null);
    }

    /**
     * A null flowerData leaves the dialog unchanged. The rows are rebuilt in a fixed order
     * (visits, topic notes, follows, subscribers, reading time) that matches indexes 0 to 4 of the
     * ratio array; negative counts print as "0".
     */
    public void fillDetail(String tag, UserFlowerData flowerData, final UserInfo user) {
        if (null != flowerData) {
            this.flowerData = flowerData;
            detailItems.clear();
            // 设置花名
            if (null != user && StringUtils.isEmpty(user.getRealName()) == false) {
                userNameView.setText(user.getRealName());
            }
            // Each RatioData supplies a stage that picks the row icon and a ratio that sizes its
            // petal.
            RatioData[] ratioDatas = ratioHelper.calculate(flowerData);

            // 访问
            HashMap<String, Object> itemMap = new HashMap<String, Object>();
            itemMap.put(
                    "drawable",
                    getFlowerDrawable(ratioDatas[0].getStage()));
            itemMap.put("tag", TAG_VISIT);
            itemMap.put(
                    "value",
                    context.getString(R.string.persioninfo_userflower_use)
                            + " "
                            + (flowerData.getPv() < 0 ? "0" : flowerData
                                    .getPv()));
            // Icons are rotated in steps of 72 degrees (360 / 5), one step per row: 0, 72, 144,
            // 216, 288.
            itemMap.put("rotateDegree", 0.0f);
            detailItems.add(itemMap);
            // 笔记
            itemMap = new HashMap<String, Object>();
            itemMap.put(
                    "drawable",
                    getFlowerDrawable(ratioDatas[1].getStage()));
            itemMap.put("tag", TAG_NOTE_TOPIC);
            itemMap.put(
                    "value",
                    context.getString(R.string.persioninfo_userflower_Notes)
                            + " "
                            + (flowerData.getNote_topic_count() < 0 ? "0"
                                    : flowerData.getNote_topic_count()));
            itemMap.put("rotateDegree", 72.0f);
            detailItems.add(itemMap);
            // 好友
            itemMap = new HashMap<String, Object>();
            itemMap.put(
                    "drawable",
                    getFlowerDrawable(ratioDatas[2].getStage()));
            itemMap.put("tag", TAG_FRIEND);
            itemMap.put(
                    "value",
                    context.getString(R.string.persioninfo_userflower_Friends)
                            + " "
                            + (flowerData.getFolowCount() < 0 ? "0"
                                    : flowerData.getFolowCount()));
            itemMap.put("rotateDegree", 2.0f * 72.0f);
            detailItems.add(itemMap);
            // 订阅者
            itemMap = new HashMap<String, Object>();
            itemMap.put(
                    "drawable",
                    getFlowerDrawable(ratioDatas[3].getStage()));
            itemMap.put("tag", TAG_SUBSCRIPT);
            itemMap.put(
                    "value",
                    context
                            .getString(R.string.persioninfo_userflower_Subscribers)
                            + " "
                            + (flowerData.getSubCount() < 0 ? "0" : flowerData
                                    .getSubCount()));
            itemMap.put("rotateDegree", 3.0f * 72.0f);
            detailItems.add(itemMap);
            // 阅读时长
            itemMap = new HashMap<String, Object>();
            itemMap.put(
                    "drawable",
                    getFlowerDrawable(ratioDatas[4].getStage()));
            itemMap.put("tag", TAG_READ_TIME);
            StringBuilder readDurationBuilder = new StringBuilder();
            // Duration is split into hours and leftover minutes, each followed by its label. 45
            // gives "45" plus the minute label; 135 gives "2" plus the hour label and "15" plus
            // the minute label; 120 gives only the hour part; zero or negative gives "0".
            int hour = flowerData.getReadDuration() / 60;
            int minute = flowerData.getReadDuration() % 60;
            if (flowerData.getReadDuration() <= 0) {
                readDurationBuilder.append("0");
            } else {
                if (hour < 1) {
                    readDurationBuilder.append(minute
                            + " "
                            + context
                                    .getString(R.string.persioninfo_userflower_min));
                } else {
                    readDurationBuilder.append(hour
                            + " "
                            + context
                                    .getString(R.string.persioninfo_userflower_hour)
                            + " ");
                    if (minute > 0) {
                        readDurationBuilder.append(minute
                                + " "
                                + context
                                        .getString(R.string.persioninfo_userflower_min));
                    }
                }
            }
            itemMap.put("value", context
                    .getString(R.string.persioninfo_userflower_Reading)
                    + " " + readDurationBuilder.toString());
            itemMap.put("rotateDegree", 4.0f * 72.0f);
            detailItems.add(itemMap);
            // Redraws the list once all five rows are in place.
            adapter.notifyDataSetChanged();
            // Petals are drawn only when the user has subjects or subject subscribers; otherwise
            // the petal view is left as it was.
            if ((flowerData.getMySpecialCount() > 0) || (flowerData.getMySpecialsSubCount() > 0)) {
                updatePetals(ratioDatas);
            }
            // Row clicks are wired only for a user with an id or a puid, since the click handlers
            // pass these on to other screens.
            if (null != user
                    && (StringUtils.isEmpty(user.getId()) == false || StringUtils.isEmpty(user.getPuid()) == false)) {
                bindItemClick(user);
            }
        }
    }

    /**
     * The five ratios and stages are copied in row order; a null array hides the petal view.
     */
    private void updatePetals(RatioData[] ratioDatas) {
        // 画花片
        if (null == ratioDatas) {
            petalView.setVisibility(View.GONE);
        } else {
            float ratios[] = { ratioDatas[0].getRatio(), ratioDatas[1].getRatio(), ratioDatas[2].getRatio(),
                    ratioDatas[3].getRatio(), ratioDatas[4].getRatio() };
            int stages[] = { ratioDatas[0].getStage(), ratioDatas[1].getStage(), ratioDatas[2].getStage(),
                    ratioDatas[3].getStage(), ratioDatas[4].getStage() };
            petalView.setPetals(ratios, stages);
            petalView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a stage to an icon: stages 1 to 6 give the first drawable, and 7, 8 and 9 give the
     * second, third and fourth; any other stage, including 0 or negatives, also falls back to the
     * first.
     */
    private int getFlowerDrawable(int ratioStage) {
        int resId = R.drawable.dialog_user_flower_first;
        if ((ratioStage <= 6) && (ratioStage > 0)) {
            resId = R.drawable.dialog_user_flower_first;
        } else if (ratioStage == 7) {
            resId = R.drawable.dialog_user_flower_second;
        } else if (ratioStage == 8) {
            resId = R.drawable.dialog_user_flower_third;
        } else if (ratioStage == 9) {
            resId = R.drawable.dialog_user_flower_forth;
        }
        return resId;
    }

    /**
     * Hides the count bar unless there are subjects or subject subscribers, then shows only the
     * parts whose counts are positive; the info button listener is rebound on every call.
     */
    private void updateCountViews(float starCount, long subCount, int specialCount, UserInfo user) {
        subjectCount = specialCount; //专题数 用于打开专题界面的时候拿到专题总数 不然还要加载
        findViewById(R.id.ivInfo).setOnClickListener(new InfoClickListener(this));
        View countContainer = findViewById(R.id.llCount);
        countContainer.setVisibility(View.GONE);
        if (specialCount > 0 || subCount > 0) {
            countContainer.setVisibility(View.VISIBLE);
            RatingBar rate = (RatingBar) findViewById(R.id.starView);
            View specialContainer = findViewById(R.id.llSubjectCount);
            TextView tvSpecialSubCount = (TextView) findViewById(R.id.tvSubjectSubscriCount);
            rate.setVisibility(View.GONE);
            specialContainer.setVisibility(View.GONE);
            tvSpecialSubCount.setVisibility(View.GONE);

            if (starCount > 0) {
                rate.setVisibility(View.VISIBLE);
                rate.setStepSize(0.1f);
                // 组件只能整星，所以返回的小数，要向上取整
                int max = ((int) starCount) < starCount ? ((int) starCount)
                        + 1 : (int) starCount;
                // Example: 3.2 stars gives 4 stars with a rating of 3.2; exactly 3.0 gives 3
                // stars.
                rate.setNumStars(max);
                rate.setRating(starCount);
            }
            if (specialCount > 0) {
                specialContainer.setVisibility(View.VISIBLE);
                TextView tvSubjectCount = (TextView) findViewById(R.id.tvSubjectCount);
                tvSubjectCount.setText("" + specialCount);
            }
            if (subCount > 0) {
                tvSpecialSubCount.setVisibility(View.VISIBLE);
                tvSpecialSubCount.setText(context
                        .getString(R.string.persioninfo_userflower_Subscribersed)
                        + subCount);
            }
            // Tapping the bar opens the subject list through openSubjectList, which reads the
            // subjectCount stored above.
            countContainer.setOnClickListener(new SubjectClickListener(this, user));
        }
    }
    
    /**
     * Replaces any earlier listener; the row's tag, not its position, decides the action.
     */
    private void bindItemClick(final UserInfo user) {
        detailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                HashMap<String, Object> itemMap = detailItems.get(position);
                if (null != itemMap) {
                    onDetailClick((String) itemMap.get("tag"), user);
                }
            }
        });
    }
    
    private void refreshRelation(UserInfo user){
        if(!StringUtils.isEmpty(user.getId())){
            this.relation = relationHelper.containsUid(user.getId())? 1: 0;
        }else if(!StringUtils.isEmpty(user.getPuid())){
            this.relation = relationHelper.containsPuid(user.getPuid())? 1: 0;
        }
    }

    /**
     * Order matters: the empty-data tip is checked first, so no network work starts for empty
     * rows. Relation is then recomputed from the latest follow state before the visit and
     * subscriber checks.
     */
    private void onDetailClick(final String tag, final UserInfo user) {
        boolean isSelfInfo = isSelf(user);

        int sex = user.getSex();
        //填充内容为空的提示已经沟通提示等
        relation = computeRelation();
        if (showEmptyTip(tag, isSelfInfo, sex)) {
            return;
        }
        // 访问
        if (tag.equals(TAG_VISIT)) {
            // Another user's visit record needs a mutual follow, after which their privacy setting
            // is loaded; the user's own record opens directly.
            if (!isSelfInfo) {
            	// While the state is unknown, the action is queued and replayed once it is known.
            	if(relation == -1) {
            	    pendingAction = tag;
            	    fetchPersonalInfo(user);
            	    return;
            	}
                if (relation == 0) {
                    ToastUtils.showText(context, "相互关注才可以看哦");
                    return;
                }
                showShareDialog(user);
            } else {
                openAttentionList(user, isSelfInfo);
            }
        }
        // 订阅者
        if (tag.equals(TAG_SUBSCRIPT)) {
            if (!isSelfInfo) {
            	// Unknown state queues the action until the follow state is loaded.
            	if(relation == -1 ) {
            	    pendingAction = tag;
            	    fetchPersonalInfo(user);
            	    return;
            	}
                if (relation == 0) {
                    ToastUtils.showText(context, "相互关注才可以看哦");
                } else {
                    // The check uses the tapped user's id and puid; its result opens the resource
                    // list of targetUser.
                    if (!checkingShare) {
                        new CheckShareTask().execute(user.getId(), user.getPuid());
                    }
                }
            } else {
                openResourceList(user, isSelfInfo);
            }

        } else if (tag.equals(TAG_NOTE_TOPIC)) {// 主题笔记

            openNoteList(user);

        } else if (tag.equals(TAG_FRIEND)) {
            Intent intent = new Intent(context, MyFollowToFollowMeActivity.class);
            intent.putExtra("isCurrentUser", isSelfInfo);
            intent.putExtra("user", user);
            context.startActivity(intent);

        } else if (tag.equals(TAG_READ_TIME) && isSelfInfo) {
            openReadTimeReport();
        }
    }

    /**
     * 如果没有阅读次数，笔记，关注，订阅等记录则返回true，表示点击开花后没什么好做的
     */
    private boolean showEmptyTip(String tag, boolean isSelfInfo, int sex) {
        // Pronoun for the tip text: sex 0 uses the "her" string, 1 the "him" string, and any other
        // value the neutral one.
        String sexStr;
        if (sex == 0) {
            sexStr = context.getResources().getString(R.string.her);
        } else if (sex == 1) {
            sexStr = context.getResources().getString(R.string.him);
        } else {
            sexStr = context.getResources().getString(R.string.ta);
        }
        // 无阅读次数
        if(tag.equals(TAG_VISIT)){
            if(flowerData.getPv() <= 0){
                if(isSelfInfo){
                    ToastUtils.showTextRes(context,R.string.tip_null_used_my);
                }else{
                    ToastUtils.showText(context,String.format(context.getString(R.string.tip_null_used_ta),sexStr));
                }
                return true;
            }
        }else if(tag.equals(TAG_NOTE_TOPIC)){
            if(flowerData.getNote_topic_count() <= 0){
                if(isSelfInfo){
                    ToastUtils.showTextRes(context,R.string.tip_null_note_my);
                }else{
                    ToastUtils.showText(context,String.format(context.getString(R.string.tip_null_note_ta),sexStr));
                }
                return true;
            }
        }else if(tag.equals(TAG_FRIEND)){
            if(flowerData.getFolowCount() <= 0){
                if(isSelfInfo){
                    ToastUtils.showTextRes(context,R.string.tip_null_attent_my);
                }else{
                    ToastUtils.showText(context,String.format(context.getString(R.string.tip_null_attent_ta),sexStr));
                }
                return true;
            }
        }else if(tag.equals(TAG_SUBSCRIPT)){
            if(flowerData.getSubCount() <= 0){
                if(isSelfInfo){
                    ToastUtils.showTextRes(context,R.string.tip_null_sub_my);
                }else{
                    ToastUtils.showText(context,String.format(context.getString(R.string.tip_null_sub_ta),sexStr));
                }
                return true;
            }
        }else if(tag.equals(TAG_READ_TIME)){
            // For another user a zero reading time gives no tip, and onDetailClick then ignores
            // the tap anyway.
            if(flowerData.getReadDuration() <= 0 && isSelfInfo){
                ToastUtils.showTextRes(context,R.string.tip_null_read_my);
                return true;
            }
        }
        
        // False means the tap goes on to the action handling in onDetailClick.
        return false;

    }

    // 访问
    private void openAttentionList(UserInfo user, boolean isSelfInfo) {
        // The title picks my, her, his or neutral wording from self and sex. ActionListFragment is
        // then hosted in ContainerFragmentActivity, with uid, puid and title in the "data" bundle.
        String actionTitle = "";
        if (isSelfInfo) {
            actionTitle = context.getString(R.string.something_xuexitong_myAction);
        } else {
            if (user.getSex() == 0) {
                actionTitle = context.getString(R.string.something_xuexitong_herAction);
            } else if (user.getSex() == 1) {
                actionTitle = context.getString(R.string.something_xuexitong_hisAction);
            } else {
                actionTitle = context.getString(R.string.something_xuexitong_taAction);
            }
        }
        Intent attentIntent = new Intent(context, ContainerFragmentActivity.class);
        attentIntent.putExtra("class", ActionListFragment.class.getName());
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", true);
        args.putString("uid", user.getId());
        args.putString("puid", user.getPuid());
        args.putString("title", actionTitle);
        attentIntent.putExtra("data", args);
        context.startActivity(attentIntent);
    }

    /**
     * The user's own resources open in ResourceActivity with a back button; anyone else's
     * subscriptions open SubscripeTabFragment in the container activity, keyed by uid and puid.
     */
    private void openResourceList(UserInfo user, boolean isSelfInfo) {
        if (isSelfInfo) {
            Intent intent = new Intent(context, ResourceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isShowBackBtn", true);
            intent.putExtra("args", bundle);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, ContainerFragmentActivity.class);
            intent.putExtra("class", SubscripeTabFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putString("uid", user.getId());
            bundle.putString("puid", user.getPuid());
            if (isSelfInfo) {
                bundle.putString("name", "我");
            } else {
                bundle.putString("name", user.getRealName());
            }
            intent.putExtra("data", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * The note list opens only when the user has a non-empty puid; the id is added as "fuid" when
     * present.
     */
    private void openNoteList(UserInfo user) {
        // 打开笔记列表
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", ShareDynamicFragment.class.getName());
        Bundle args = new Bundle();
        if(!StringUtils.isEmpty(user.getId())) {
            args.putString("fuid", user.getId());
        }
        String puid = user.getPuid();
        if(!TextUtils.isEmpty(puid)) {
            args.putString("puid", puid);
            args.putString("aboutUserName", user.getRealName());
            args.putString("tag", TAG_NOTE_TOPIC);
            intent.putExtra("data", args);
            context.startActivity(intent);
        }
    }

    /**
     * Package-private so SubjectClickListener can call it. For another user the title word follows
     * sex (empty when sex is unknown), and the stored subjectCount is passed so the list need not
     * load it; for the logged-in user neither is set.
     */
    final void openSubjectList(UserInfo user) {
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", SubjectListFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("hisUid", user.getId());
        bundle.putString("userPuid", user.getPuid());
        boolean isSelfInfo = isSelf(user);
        String whosSpecial = "";
        if (!isSelfInfo) {
            // 获取用户的性别
            if (user.getSex() == 0) {
                whosSpecial = "她";
            } else if (user.getSex() == 1) {
                whosSpecial = "他";
            }
            bundle.putInt("subjectCount", subjectCount);
        }
        bundle.putString("titleNamed", whosSpecial);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
    }

    // 阅读时长
    private void openReadTimeReport() {
        // Opens the rank list web page with the client toolbar enabled and a blank title.
        Intent intent = new Intent(context,WebAppViewerActivity.class);
        intent.putExtra("url", UrlBuilder.rankListUrl());
        intent.putExtra("useClientTool", 1);
        intent.putExtra("title", " ");
        context.startActivity(intent);
    }

    /**
     * Shows only after fillDetail has added rows, so calling show() before binding data does
     * nothing.
     */
    @Override
    public void show() {
        if (null != detailItems && !detailItems.isEmpty()) {
            super.show();
        }
    }

    // 花朵说明页
    final void showIntro() {
        // Package-private for InfoClickListener; opens the fixed flower intro page in the web
        // viewer.
        Intent intent = new Intent(context, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(URL_FLOWER_INTRO);
        params.setTitle("说明");
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        context.startActivity(intent);
    }

    /**
     * Renders detailItems; each row takes its icon, rotation and text from the item map and reuses
     * views through the FlowerViewHolder kept in the convertView tag.
     */
    private class FlowerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return detailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FlowerViewHolder holder = null;
            if (null == convertView) {
                holder = new FlowerViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_detail_flower, null);
                holder.countView = (TextView) convertView
                        .findViewById(R.id.itemCount);
                holder.pictureView = (ImageView) convertView
                        .findViewById(R.id.itemPic);
                convertView.setTag(holder);
            } else {
                holder = (FlowerViewHolder) convertView.getTag();
            }

            HashMap<String, Object> itemMap = detailItems
                    .get(position);
            if (null != itemMap) {
                holder.pictureView.setImageResource((Integer) itemMap
                        .get("drawable"));
                holder.pictureView
                        .setRotation((Float) itemMap.get("rotateDegree"));
                holder.countView.setText((String) itemMap.get("value"));
            }

            return convertView;
        }

        public class FlowerViewHolder {
            ImageView pictureView;
            TextView countView;
        }
    }

    // 加载对方的隐私设置，判断访问记录是否开放
    private void showShareDialog(final UserInfo user) {
        // The task is kept in shareDialog so dismiss() can cancel it; the privacy code 32
        // requested here is the same one checkPrivacy looks for.
        shareDialog = new PrivacyLoadTask(context);
        shareDialog.setOnResultListener(new PrivacyLoadTask.OnResultListener() {
            @Override
            public void onResult(List<PersonalPrivacy> privacyList) {
                checkPrivacy(privacyList, user);
            }
        });
        String path = UrlBuilder.getPrivacyUrl(user.getId(), user.getPuid(), "32");
        shareDialog.execute(path);
    }

    /**
     * Status 1 on code 32 opens the attention list, and any other status shows a not-open toast;
     * if the list has no entry with code 32, nothing happens.
     */
    private void checkPrivacy(List<PersonalPrivacy> privacyList, UserInfo user) {
        for (PersonalPrivacy p : privacyList) {
            if (p.getCode() == 32) {
                if (p.getStatus() == 1) {
                    openAttentionList(user, isSelf(user));
                } else {
                    ToastUtils.showText(context, "对方暂未开放哦");
                }
            }
        }
    }

    /**
     * At most one load runs at a time. The callback ignores results for any user other than
     * targetUser; on success it records both follow directions and replays a queued visit or
     * subscriber tap. On failure the states stay unknown and the queued tag is kept, so the next
     * tap queues again and starts a new load.
     */
    private void fetchPersonalInfo(final UserInfo user) {
        if(fetchingInfo) return;
        fetchingInfo = true;
        new PersonalInfoLoader().load(user, new PersonalInfoLoader.Callback(){
            @Override
            public void onResult(PersonalInfoLoader.Result r) {
                if (user != targetUser) return;
                fetchingInfo = false;
                if (r.getStatus() == PersonalInfoLoader.Result.SUCCESS) {
                    followingState = r.isFollowing() ? STATE_ON: STATE_OFF;
                    followedState = r.isFollowed() ? STATE_ON: STATE_OFF;
                    // Cleared before the replay so the queued tag runs only once.
                    String pendingTag = pendingAction;
                    pendingAction = "";
                    
                    if(pendingTag.equals(TAG_VISIT)){
                        onDetailClick(TAG_VISIT, user);
                    }else if(pendingTag.equals(TAG_SUBSCRIPT)) {
                        onDetailClick(TAG_SUBSCRIPT, user);
                    }
                }
            }
        });
    }
    
    /**
     * Returns 1 only when both directions are on, -1 only when both are still unknown, and 0
     * otherwise; for example, following on and followed off gives 0.
     */
    private int computeRelation() {
        if (followingState == STATE_ON && followedState == STATE_ON) {
            return 1;
        } else if (followingState == STATE_UNKNOWN && followedState == STATE_UNKNOWN) {
            return -1;
        }
        return 0;
    }
    /**
     * Cancels an unfinished privacy load before the dialog closes.
     */
    @Override
    public void dismiss() {
    	if(shareDialog != null){
    		if(!shareDialog.isCancelled()){
    			shareDialog.cancel(true);
    		}
    	};
    	super.dismiss();
    	
    }

    /**
     * Asks the server whether the shown user has shareable files; checkingShare and the loading
     * view stay on from the start of the request to its result.
     */
    private class CheckShareTask extends
            MyAsyncTask<String, String, String> {
        
        @Override
        protected void onPreExecute() {
            checkingShare = true;
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = HttpRequestUtils
                    .getContent(UrlBuilder.getShareCheckUrl(params[0],
                            params[1]), false);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            handleShareCheckResult(result);

        }

        /**
         * Clears the busy state first, so every outcome re-enables taps. Empty text gives the
         * generic error. Result 1 with data.isExists 1 opens targetUser's resource list, and any
         * other isExists gives a no-files toast. Any other result shows errorMsg or the generic
         * error, and parse errors show a message built from the exception.
         */
        protected void handleShareCheckResult(String result) {
            loadingView.setVisibility(View.GONE);
            checkingShare = false;
            if (StringUtils.isEmpty(result)) {
                ToastUtils.showText(context,
                        context.getString(com.elnoren.share.R.string.exception_data_get_error));
            } else {
                try {
                    JSONObject jsObj = new JSONObject(result);
                    if (jsObj.optInt("result") == 1) {
                        JSONObject data = jsObj.optJSONObject("data");
                        if (data.optInt("isExists") == 1) {// 数据存在
                            openResourceList(targetUser, isSelf(targetUser));

                        } else {// 无资源分享
                            ToastUtils.showText(context, "此人没有可分享的文件噢");
                        }
                    } else {
                        String msg = jsObj.optString("errorMsg");
                        if (StringUtils.isEmpty(msg)) {
                            msg = context
                                    .getString(com.elnoren.share.R.string.exception_data_get_error);
                        }
                        ToastUtils.showText(context, msg);
                    }
                } catch (Exception e) {
                    ToastUtils.showText(
                            context,
                            errorMessage(e, context
                                    .getString(com.elnoren.share.R.string.exception_data_get_error)));
                }
            }
        }

        /**
         * Prefers a message derived from the exception; the fallback text is used only when the
         * exception is null.
         */
        private String errorMessage(Exception exception, String error) {
            String message;
            if (null != exception) {
                message = ImageDisplayUtil.getErrorMessage(context, exception);
            } else {
                message = error;
            }
            return message;
        }
    }
}
