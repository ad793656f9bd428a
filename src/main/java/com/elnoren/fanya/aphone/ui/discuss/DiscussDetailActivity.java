/*
 * Shows one discussion topic with its replies. A header built from the topic passed in the intent
 * sits above an expandable list of replies, and a reply box can be opened for writing. Loading
 * goes through the base class hooks loadPage and onPageLoaded, which fetch the replies, refresh
 * the adapter and update the header's reply count. The package-level helpers (click listeners,
 * PraiseThread, PraiseUpdateRunnable) reach back through the discuss, handler and header fields.
 * The reply view and adapter report back through the ReplyListener methods: onReplyPosted opens
 * the box, onReplyStateChanged closes it, and onReplySucceeded also reloads.
 */
package com.elnoren.fanya.aphone.ui.discuss;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.common.BaseLoadActivity;
import com.android.common.utils.DateUtil;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.view.CircleAsyncImageView;
import com.elnoren.fanya.aphone.view.DiscussReplyView;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.Discuss;

public class DiscussDetailActivity extends BaseLoadActivity implements DiscussReplyView.ReplyListener {

    public static final String DISCUSS_KEY = "discuss";

    private ExpandableListView discussList;
    private DiscussReplyView replyView;

    private Button newButton;

    private DiscussReplyAdapter adapter;

    Discuss discuss;
    private Clazz currentClass;
    private Course course;

    /**
     * Created on the UI thread, so PraiseThread posts its result back there through it.
     */
    Handler handler = new Handler();
    HeaderHolder header;

    /*
     * @see com.android.common.BaseLoadActivity#onPageLoaded(int, java.lang.Object)
     */
    @Override
    protected void onPageLoaded(int curPage, Object objects) {
        onDiscussLoaded(curPage, (Discuss) objects);
    }

    /*
     * @see com.android.common.BaseLoadActivity#loadPage(int)
     */
    @Override
    protected Object loadPage(int curPage) {
        return loadDiscuss(curPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_detail);
        // The current class and course come from the shared config that the list screens set; the
        // topic comes from the intent under DISCUSS_KEY.
        currentClass = AppConfig.currentClazz;
        this.course = AppConfig.currentCourse;
        this.discuss = (Discuss) getIntent().getSerializableExtra(DISCUSS_KEY);
        // Without any one of the three the screen cannot be built, so it closes before any view is
        // touched.
        if (this.currentClass == null || this.discuss == null || this.course == null) {
            this.finish();
            return;
        }
        this.replyView = (DiscussReplyView) findViewById(R.id.drv_reply);
        this.replyView.setListener(this);
        replyView.setDiscuss(discuss);
        newButton = (Button) findViewById(R.id.discuss_new);

        discussList = (ExpandableListView) findViewById(R.id.listView);
        // setupHeader runs before setAdapter because a ListView on older Android versions rejects
        // header views added after the adapter is set.
        setupHeader();

        adapter = new DiscussReplyAdapter(DiscussDetailActivity.this);
        adapter.setReplyListener(DiscussDetailActivity.this);
        discussList.setAdapter(adapter);
        discussList.setOnGroupClickListener(new DiscussGroupClickListener(this));
        newButton.setOnClickListener(new NewDiscussClickListener(this));

        startLoad();
    }

    private void setupHeader() {
        View v = LayoutInflater.from(this)
                .inflate(R.layout.item_discuss_detail_header, null);
        header = new HeaderHolder();
        header.bindViews(v);
        // The avatar address is built from the topic creator's id, and its host is swapped when
        // the shared config asks for it.
        String url = String.format(ApiUrls.avatarUrlFormat, discuss.chaoxingid);
        if (AppConfig.replaceAvatarHost) {
            url = url.replace(FanyaConfig.oldAvatarHost, FanyaConfig.newAvatarHost);
        }
        header.icon.loadImage(url, R.drawable.default_head);
        // A role of 1 gets a teacher tag appended to the creator name.
        if (discuss.role == 1) {
            header.creatorView.setText(discuss.creatorname + "[老师]");
        } else {
            header.creatorView.setText(discuss.creatorname);
        }

        header.timeView.setText(DateUtil.formatTime(discuss.createtime));

        header.titleView.setText(discuss.title);
        // The topic body is HTML and is rendered as styled text.
        header.contentView.setText(Html.fromHtml(discuss.content));
        header.supportButton.setText("" + discuss.praisecount);
        header.replyButton.setText("" + discuss.replycount);
        header.supportButton.setOnClickListener(new PraiseClickListener(this));
        header.replyButton.setOnClickListener(new ReplyClickListener(this));
        // Tapping the header anywhere outside its buttons closes the reply box.
        v.setOnClickListener(new HideReplyClickListener(this));
        discussList.addHeaderView(v);
    }

    /**
     * Replaces the shown replies with the loaded ones. The reply count is taken from the list
     * size, not the server count. A failed load (null) leaves them as they are.
     */
    protected void onDiscussLoaded(int curPage, Discuss discuss) {
        if (discuss == null) {
            return;
        }
        adapter.setDiscuss(discuss);
        adapter.notifyDataSetChanged();
        // The groups are opened so each reply's children show. DiscussGroupClickListener consumes
        // group taps, so the groups stay open.
        expandAllGroups();
        if (discuss.replyList == null) {
            this.discuss.replycount = 0;
        } else {
            this.discuss.replycount = discuss.replyList.size();
        }
        this.header.replyButton.setText("" + this.discuss.replycount);
    }

    protected Discuss loadDiscuss(int page) {
        return FanyaApi.getDiscussReplies(DiscussDetailActivity.this,
                discuss);
    }

    @Override
    public void onReplySucceeded() {
        // Closes and clears the reply box first, then reloads the replies and marks the reply
        // button in the highlight colour.
        onReplyStateChanged();
        startLoad();
        header.replyButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.reply1, 0, 0, 0);
        header.replyButton.setTextColor(getResources().getColor(R.color.green_num));
    }

    @Override
    public void onReplyFailed() {

    }

    public void expandAllGroups() {
        int count = adapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            discussList.expandGroup(i);
        }
    }

    @Override
    public void onReplyPosted(Discuss reply, String rootid, int floor) {
        // Focuses the input and asks the keyboard to show for it. rootid is handed to the reply
        // view; ReplyClickListener passes null for it when replying from the header.
        replyView.focusReplyInput();
        replyView.setRootid(rootid);
        replyView.setVisibility(View.VISIBLE);
        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        methodManager.showSoftInput(replyView.replyInput, 0);
    }

    @Override
    public void onReplyStateChanged() {
        // Clears and hides the reply box and takes the keyboard down. The back key, header taps
        // and praising all go through here.
        replyView.replyInput.setText("");
        replyView.setVisibility(View.GONE);
        InputMethodManager methodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        methodManager.hideSoftInputFromWindow(replyView.replyInput.getApplicationWindowToken(), 0);
    }

    final void praiseDiscuss() {
        // The reply box is closed before the praise request runs on its own thread.
        onReplyStateChanged();
        new PraiseThread(this).start();
    }

    /**
     * Holds the header's views so that onDiscussLoaded and PraiseUpdateRunnable can update them
     * after inflation.
     */
    class HeaderHolder {
        private CircleAsyncImageView icon;
        private TextView creatorView;
        private TextView timeView;
        private TextView titleView;
        private TextView contentView;
        Button supportButton;
        private Button replyButton;

        private HeaderHolder() {
        }

        public void bindViews(View convertView) {
            icon = (CircleAsyncImageView) convertView.findViewById(R.id.icon);
            creatorView = (TextView) convertView.findViewById(R.id.tv_creator);
            timeView = (TextView) convertView.findViewById(R.id.tv_time);
            titleView = (TextView) convertView.findViewById(R.id.tv_title);
            contentView = (TextView) convertView.findViewById(R.id.tv_content);
            supportButton = (Button) convertView.findViewById(R.id.btn_support);
            replyButton = (Button) convertView.findViewById(R.id.btn_reply);
            convertView.setTag(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply box; only a second press leaves the screen.
        if (replyView.getVisibility() == View.VISIBLE) {
            onReplyStateChanged();
        } else {
            super.onBackPressed();
        }
    }
}
