/*
 * Builds the five tabs from parallel arrays and wires each indicator to a reselect touch listener.
 * Each time a tab changes, the page under the new tab is set up. Intents, both the first one and
 * those passed to onNewIntent, go through handleIntent, which selects a tab and can open the ISBN
 * loader. onResume starts at most one background count of unread messages, and its result changes
 * the label on the message tab.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.chat.ui.SearchResultFragment;
import com.elnoren.mobile.group.ui.GroupListContainerFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.ui.NoteTabFragment;
import com.elnoren.mobile.resource.MineTabFragment;
import com.elnoren.mobile.resource.home.ResourceTabFragment;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.fanzhou.task.TaskListener;
import com.fanzhou.task.TaskRunner;
import com.fanzhou.widget.FragmentTabHost;

/**
 * The main screen: one tab per part, by index home (the unit's home page), notes, mine (the
 * user's resources), messages (the conversations) and groups. The "tabTag" extra picks the tab,
 * also when the screen is brought back to the top (it is the root web pages return to). Tapping
 * the current tab again posts a BackTopEvent with its index; a touch anywhere tells the chat
 * screens of it. In the background the messages tab counts the unread chat messages.
 */
public class MainTabActivity extends BaseActivity {
    /**
     * The arrays are matched by index, here and in HomeBottomFragment, so adding or moving a tab
     * means changing all three in the same order.
     */
    static final String[] TAB_TAGS = {"tabHome", "tabNote", "tabMine", "tabMessage", "tabGroup"};
    static final int[] TAB_LABELS = {R.string.main_tab_home, R.string.main_tab_note, R.string.main_tab_mine,
            R.string.main_tab_message, R.string.main_tab_group};
    static final Class<?>[] TAB_FRAGMENTS = {ResourceTabFragment.class, NoteTabFragment.class,
            MineTabFragment.class, SearchResultFragment.class, GroupListContainerFragment.class};
    /**
     * Index 3 is "tabMessage", the indicator that countUnreadMessages relabels.
     */
    static final int MESSAGE_TAB = 3;

    FragmentTabHost tabHost;
    TaskRunner backgroundTask;
    Context context;
    private final Handler handler = new Handler();
    private View.OnTouchListener touchListener;
    private TextView messageTabView;
    /**
     * Set by the background job and read when the task completes.
     */
    int unreadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_main_tab);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Setup has to run before addTab, because it gives the tab host its fragment manager and
        // content container.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < TAB_TAGS.length; i++) {
            TextView indicator = (TextView) inflater.inflate(R.layout.item_main_tab, tabHost.getTabWidget(), false);
            indicator.setText(TAB_LABELS[i]);
            // Each indicator's listener is given its own tab tag and index.
            indicator.setOnTouchListener(new TabReselectTouchListener(this, TAB_TAGS[i], i));
            tabHost.addTab(tabHost.newTabSpec(TAB_TAGS[i]).setIndicator(indicator), TAB_FRAGMENTS[i], null);
            if (i == MESSAGE_TAB) {
                messageTabView = indicator;
            }
        }
        // The listener is added after the tabs, so adding them does not trigger a setup.
        tabHost.setOnTabChangedListener(new android.widget.TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                setupCurrentTab();
            }
        });
        // This must exist before the first touch, since dispatchTouchEvent calls it without a null
        // check.
        touchListener = new MainTabTouchListener(this);
        handleIntent(getIntent());
        // The logo cover is shown only on a fresh start, not when the activity is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            showLaunchCover();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent that was handled
        // last.
        setIntent(intent);
        handleIntent(intent);
    }

    /** Selects the tab the intent names; an ISBN from a link opens the ISBN loader. */
    private void handleIntent(Intent intent) {
        // An extra that is missing or unknown matches no tag, so the current tab stays as it is.
        String tabTag = intent.getStringExtra("tabTag");
        for (String tag : TAB_TAGS) {
            if (tag.equals(tabTag)) {
                tabHost.setCurrentTabByTag(tag);
            }
        }
        String isbn = intent.getStringExtra("CaptureIsbn");
        if (isbn != null) {
            // The extra is removed so that handling this same intent object again does not open
            // the loader a second time.
            intent.removeExtra("CaptureIsbn");
            Intent load = new Intent(this, CaptureISBNLoading.class);
            load.putExtra("CaptureIsbn", isbn);
            startActivity(load);
        }
    }

    /** A tab page that sets itself up does so once its tab is shown. */
    final void setupCurrentTab() {
        // The page is looked up under the current tab's tag. Posting the setup moves it out of the
        // tab-change callback and onto a later pass of the main loop.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        if (fragment instanceof FragmentTabHost.TabPage) {
            handler.post(new TabSetupRunnable(this, (FragmentTabHost.TabPage) fragment));
        }
    }

    /** The launcher's logo over the tabs, fading out as they come up. */
    private void showLaunchCover() {
        FrameLayout cover = new FrameLayout(this);
        cover.setBackgroundColor(Color.WHITE);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.drawable.logo_mark);
        // The logo is 120 dp converted to pixels; at a density of 2.0 that is 240 px square.
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        cover.addView(logo, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        // Added to the tab host at full size, so it covers the tabs until the fade ends.
        tabHost.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        Animation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(300);
        // fillAfter keeps the cover at zero alpha after the fade, and the listener is given the
        // cover for the animation's end.
        fade.setFillAfter(true);
        fade.setAnimationListener(new ViewRemoveAnimationListener(this, cover));
        cover.startAnimation(fade);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count runs on every resume, so messages read on other screens are reflected when the
        // user returns.
        countUnreadMessages();
    }

    /** Counts the unread chat messages off the main thread and shows them on the messages tab. */
    private void countUnreadMessages() {
        // A count that is still pending or running is left alone and no new one starts. For
        // example, two quick resumes start only one task.
        if (backgroundTask != null && backgroundTask.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            return;
        }
        backgroundTask = new TaskRunner();
        backgroundTask.addTask(new TaskRunner.Job() {
            @Override
            public void run() {
                unreadCount = EMChatManager.getInstance().getUnreadMsgsCount();
            }
        });
        backgroundTask.setListener(new TaskListener() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onUpdateProgress(Object progress) {
            }

            @Override
            public void onPostExecute(Object result) {
                // For example, a count of 5 gives the formatted unread label with 5 in it, while 0
                // or less gives the plain label.
                messageTabView.setText(unreadCount > 0
                        ? getString(R.string.main_tab_message_unread, unreadCount)
                        : getString(R.string.main_tab_message));
            }
        });
        backgroundTask.execute();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the screen reaches the listener before any child view. Its return value
        // is ignored, so normal dispatch always continues.
        touchListener.onTouch(tabHost, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Results of the screens that a tab's page started through this activity go to that page
     * (those a fragment started itself reach it through the fragment manager).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // The support library stores a fragment's request index in the top 16 bits of the request
        // code. For example, 0x10005 >> 16 is 1, so that result is skipped here, while a plain
        // code such as 5 gives 0 and is passed to the current tab's page.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back goes back inside the current tab first. */
    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
        // Only a BaseFragment page is asked; any other page falls through to the default back
        // behaviour.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).canGoBack()) {
            ((BaseFragment) fragment).goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Runs only if a count was ever started.
        if (backgroundTask != null) {
            new MainTabRefreshTask(this).run();
        }
        super.onDestroy();
    }
}
