/*
 * Runs the lesson screen. onCreateView reads the arguments, builds the pager, connects a
 * ScreenClient and calls refresh. refresh's ActiveListTask loads the activities off the main
 * thread and passes them to onActivesLoaded. That method fills activeList, keeps the page of
 * currentActiveId if that activity is still there (otherwise the first page), and sends the
 * classroom screen a slide or web-page command for it. Every command goes through dispatchCmd,
 * which keeps stepIndex, stepCount and webPageOpened in line with what was sent; leaving goes
 * through CourseDialogHolder to onDialogConfirmed.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.fanya.coursescreen.Cmd;
import com.elnoren.mobile.fanya.coursescreen.ScreenClient;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's screen of a lesson in class: the lesson's activities as pages, turned by the
 * teacher (swipes go through {@link LessonPageNavigator}, which steps through the shown activity
 * first); when a classroom screen (projector) is connected every turn is sent to it as a
 * {@link Cmd}. Arguments: "bsId" (the lesson), "clazzid".
 */
public class CourseScreenFragment extends BaseFragment2 {

    /** Keeps the pager of the lesson's pages and their adapter. */
    final class LessonPagerHolder {
        /**
         * Lets code that holds only this holder reach the fragment.
         */
        final CourseScreenFragment fragment = CourseScreenFragment.this;
        AdjustVIewpager pager;
        LessonPagerAdapter adapter;
    }

    /** The confirmation that ends the lesson screen. */
    final class CourseDialogHolder {
        /**
         * CourseDialogClickListener receives this holder, so through this field it can get back to
         * the fragment.
         */
        final CourseScreenFragment fragment = CourseScreenFragment.this;
        ConfirmDialog dialog;

        void show() {
            // A new dialog is built on each show; the field keeps only the most recent one.
            dialog = new ConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.course_screen_isexitcourse))
                    .setPositiveButton(getString(com.fanzhou.core.R.string.dialog_confirm_button),
                            new CourseDialogClickListener(this))
                    .setNegativeButton(getString(com.fanzhou.core.R.string.dialog_cancel_button), (DialogInterface.OnClickListener) null);
            dialog.show();
        }
    }

    /**
     * Null until onCreateView runs; the adapter and the load task depend on it.
     */
    Context context;
    int bsId;
    String clazzId;
    /** The lesson's activities, one a page, in their order. */
    List<LessonActive> activeList = new ArrayList<LessonActive>();
    /** The index in activeList of the shown activity. */
    int currentIndex;
    /**
     * Matched by id rather than by index, so the shown activity stays selected when the list is
     * reloaded.
     */
    int currentActiveId;
    /** The step shown inside the current activity, and how many it has (told by the screen). */
    int stepIndex;
    int stepCount;
    /** Whether the classroom screen shows a web page (which is closed before a slide is shown). */
    boolean webPageOpened;
    /** The classroom screen, or null when none is connected: the pages then turn only here. */
    ScreenClient screenClient;

    private final LessonPagerHolder pagerHolder = new LessonPagerHolder();
    private TextView pageText;
    /**
     * The last load that was started; it is cancelled on refresh and in onDestroyView, so only the
     * latest result reaches the views.
     */
    private ActiveListTask loadTask;

    /**
     * These keys are the ones onCreateView reads back.
     */
    public static CourseScreenFragment newInstance(int lessonId, String clazzId) {
        Bundle args = new Bundle();
        args.putInt("bsId", lessonId);
        args.putString("clazzid", clazzId);
        CourseScreenFragment fragment = new CourseScreenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        Bundle args = getArguments();
        // Without arguments, bsId stays 0 and clazzId stays null.
        if (args != null) {
            bsId = args.getInt("bsId");
            clazzId = args.getString("clazzid");
        }
        View view = inflater.inflate(R.layout.fragment_course_screen, container, false);
        pagerHolder.pager = (AdjustVIewpager) view.findViewById(R.id.vpLesson);
        pagerHolder.adapter = new LessonPagerAdapter(getChildFragmentManager());
        pagerHolder.pager.setAdapter(pagerHolder.adapter);
        // One page on each side of the shown page is kept built.
        pagerHolder.pager.setOffscreenPageLimit(1);
        pagerHolder.pager.setOnPageTurnListener(new LessonPageNavigator(this));
        pagerHolder.pager.addOnPageChangeListener(new LessonPageChangeListener(pagerHolder));
        pageText = (TextView) view.findViewById(R.id.tvLessonPage);
        Button exit = (Button) view.findViewById(R.id.exit_ppt);
        exit.setText(getString(R.string.course_screen_exit));
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CourseDialogHolder().show();
            }
        });
        // A null client means no screen is connected; later commands only update local state.
        screenClient = ScreenClient.connect();
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroyView();
    }

    /** Loads the lesson's activities again and shows them, keeping the shown page if it is still there. */
    public void refresh() {
        // Cancelling the earlier task keeps an older, slower response from overwriting a newer
        // one.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ActiveListTask();
        loadTask.execute(bsId);
    }

    void onActivesLoaded(List<LessonActive> actives) {
        // A null result means the load failed; activeList and the pages keep their previous
        // contents.
        if (actives == null) {
            ToastUtils.showText(context, getString(com.fanzhou.core.R.string.loading_failed));
            return;
        }
        activeList.clear();
        activeList.addAll(actives);
        // Notified before the empty check, so an empty result also clears the pages.
        pagerHolder.adapter.notifyDataSetChanged();
        if (activeList.isEmpty()) {
            ToastUtils.showText(context, getString(R.string.course_screen_classover));
            return;
        }
        // For example, if currentActiveId is now at index 3, page 3 is shown again; if it is gone,
        // index is -1 and the first page is shown.
        int index = indexOfActive(currentActiveId);
        currentIndex = index < 0 ? 0 : index;
        pagerHolder.pager.setCurrentItem(currentIndex, false);
        // Called explicitly so the page counter is correct even if setting the item fires no
        // page-change callback.
        onActiveSelected(activeList.get(currentIndex).getId());
        if (screenClient != null) {
            LessonActive active = activeList.get(currentIndex);
            // An activity of type "26" is shown on the classroom screen as slide getPptnum; any
            // other type opens its getJurl page there.
            if ("26".equals(active.getActive_type())) {
                Cmd cmd = new Cmd();
                cmd.setCmd(Cmd.SHOW_SLIDE);
                cmd.setResult(active.getPptnum());
                dispatchCmd(cmd);
            } else {
                dispatchCmd(buildWebCmd(active.getJurl(), false));
            }
        }
    }

    /**
     * Linear search for the first activity with this id; returns -1 when none has it.
     */
    private int indexOfActive(int activeId) {
        for (int i = 0; i < activeList.size(); i++) {
            if (activeList.get(i).getId() == activeId) {
                return i;
            }
        }
        return -1;
    }

    /** The page of activity activeId is shown: the index and the page count follow it. */
    void onActiveSelected(int activeId) {
        // An unknown id keeps the previous index, but the counter is still redrawn, for example
        // index 2 of 5 shows "3/5".
        int index = indexOfActive(activeId);
        if (index >= 0) {
            currentIndex = index;
        }
        if (pageText != null) {
            pageText.setText((currentIndex + 1) + "/" + activeList.size());
        }
    }

    /**
     * Sends cmd to the classroom screen and keeps this screen's state in step with it: a step
     * command moves inside the activity, a slide or page command starts at its first step.
     */
    void dispatchCmd(Cmd cmd) {
        // The state below is updated even when this send fails and the client is dropped, so it
        // tracks what this screen asked for.
        sendCmd(cmd);
        switch (cmd.getCmd()) {
            case Cmd.NEXT_STEP:
                // Not checked against stepCount here.
                stepIndex++;
                break;
            case Cmd.PREVIOUS_STEP:
                stepIndex--;
                break;
            case Cmd.SHOW_SLIDE:
                webPageOpened = false;
                stepIndex = 0;
                stepCount = 0;
                break;
            case Cmd.OPEN_PAGE:
                webPageOpened = true;
                stepIndex = 0;
                stepCount = 0;
                break;
            case Cmd.CLOSE_PAGE:
                webPageOpened = false;
                break;
            default:
                break;
        }
    }

    /** Sends cmd to the classroom screen; a screen that has gone is let go. */
    void sendCmd(Cmd cmd) {
        // After a failed send the client is set to null and every later command is skipped;
        // nothing here connects again until onCreateView runs.
        if (screenClient != null && !screenClient.send(cmd)) {
            screenClient = null;
        }
        // Clears the flag even when no screen is connected.
        if (cmd.getCmd() == Cmd.CLOSE_PAGE) {
            webPageOpened = false;
        }
    }

    /** The command that opens url on the classroom screen, or (close) closes its page. */
    Cmd buildWebCmd(String url, boolean close) {
        Cmd cmd = new Cmd();
        if (close) {
            cmd.setCmd(Cmd.CLOSE_PAGE);
        } else {
            cmd.setCmd(Cmd.OPEN_PAGE);
            cmd.setUrl(url);
        }
        return cmd;
    }

    /** The teacher confirmed leaving: the classroom screen is let go and this screen closes. */
    void onDialogConfirmed() {
        // The connection is closed before the screen goes away, so nothing is left holding it.
        if (screenClient != null) {
            screenClient.close();
            screenClient = null;
        }
        // Inside CourseChatActivity only this fragment is removed and the activity stays open; any
        // other host activity is finished.
        if (getActivity() instanceof CourseChatActivity) {
            CourseChatActivity chat = (CourseChatActivity) getActivity();
            chat.removePptFragment(this);
            chat.sendDraft();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * A state adapter, so pages that move out of range are destroyed and only their saved state is
     * kept.
     */
    private final class LessonPagerAdapter extends FragmentStatePagerAdapter {
        LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The teacher may go to any page, so slides are always shown.
            return PptImageFragment.buildActivePage(context, activeList, position, true);
        }

        @Override
        public int getCount() {
            return activeList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a reloaded list
            // never shows fragments built for the old one.
            return PagerAdapter.POSITION_NONE;
        }
    }

    private final class ActiveListTask extends AsyncTask<Integer, Void, List<LessonActive>> {
        @Override
        protected List<LessonActive> doInBackground(Integer... ids) {
            // ids[0] is the bsId passed by refresh.
            return FanyaApi.getActiveLessons(context, ids[0]);
        }

        @Override
        protected void onPostExecute(List<LessonActive> actives) {
            // The fragment may have been detached while the request ran, and then its views must
            // not be touched.
            if (isAdded()) {
                onActivesLoaded(actives);
            }
        }
    }
}
