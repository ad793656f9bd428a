/*
 * Turns lesson pages and opens the current lesson activity for a CourseScreenFragment, reading and
 * changing its currentIndex, stepIndex, stepCount, activeList and webPageOpened state. Without a
 * screenClient a turn only moves currentIndex. With one, a busy client blocks the turn, remaining
 * steps inside the current activity are used first through dispatched commands, and only then does
 * the index move to the neighbouring activity with a command chosen by its type.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;

import com.elnoren.fanya.common.model.ActiveTopic;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.fanya.coursescreen.Cmd;
import com.elnoren.mobile.group.branch.GroupDetailLauncher;
import com.elnoren.mobile.group.ui.TopicBodyFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

final class LessonPageNavigator implements AdjustVIewpager.OnPageTurnListener {
    private final CourseScreenFragment fragment;

    LessonPageNavigator(CourseScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean goToNextPage() {
        Cmd cmd;
        // Example: with 3 activities the index may advance from 0 or 1, while at 2 the last-page
        // toast is shown.
        if (fragment.currentIndex + 1 < fragment.activeList.size()) {
            if (fragment.screenClient == null) {
                if (fragment.currentIndex < fragment.activeList.size()) {
                    fragment.currentIndex++;
                    return true;
                }
            } else {
                if (fragment.screenClient.isBusy()) {
                    return false;
                } else {
                    // 当前活动内还有下一步，先在活动内前进
                    if (fragment.stepIndex < fragment.stepCount) {
                        // Command 19 is dispatched but the index stays, so control falls through
                        // to return false.
                        cmd = new Cmd();
                        cmd.setCmd(19);
                        fragment.dispatchCmd(cmd);
                    } else {
                        LessonActive active = fragment.activeList.get(fragment.currentIndex + 1);
                        if (active.getActive_type().equals("26")) {
                            // An open web page first gets a web command built with a null url and
                            // flag true.
                            if (fragment.webPageOpened) {
                                fragment.sendCmd(fragment.buildWebCmd(null,true));
                            }
                            // Command 21 is given the next activity's pptnum as its result, and
                            // the index moves before dispatchCmd runs.
                            cmd = new Cmd();
                            cmd.setCmd(21);
                            fragment.currentIndex++;
                            cmd.setResult(active.getPptnum());
                            fragment.dispatchCmd(cmd);
                        } else {
                            // Any other type gets a web command built from the activity's jurl
                            // with flag false.
                            fragment.currentIndex++;
                            cmd = fragment.buildWebCmd(active.getJurl(),false);
                            fragment.dispatchCmd(cmd);
                        }
                        return true;
                    }
                }
            }
        } else {
            ToastUtils.show(fragment.context, fragment.getString(R.string.course_screen_thelastpage));
        }
        return false;
    }

    @Override
    public boolean goToPreviousPage() {
        Cmd cmd;
        // Example: at currentIndex 0 the first-page toast appears; at 1 the index may drop to 0.
        if (fragment.currentIndex - 1 >= 0 && fragment.activeList.size() > 0) {
            if (fragment.screenClient == null) {
                if (fragment.currentIndex >= 0) {
                    fragment.currentIndex--;
                    return true;
                }
            } else {
                if (fragment.screenClient.isBusy()) {
                    return false;
                } else {
                    // 当前活动内还有上一步，先在活动内后退
                    if (fragment.stepIndex > 0) {
                        // Command 20 is dispatched while the index stays unchanged, so false is
                        // returned.
                        cmd = new Cmd();
                        cmd.setCmd(20);
                        fragment.dispatchCmd(cmd);
                    } else {
                        LessonActive active = fragment.activeList.get(fragment.currentIndex - 1);
                        if (active.getActive_type().equals("26")) {
                            if (fragment.webPageOpened && fragment.currentIndex != 0) {
                                fragment.sendCmd(fragment.buildWebCmd(null,true));
                            }
                            cmd = new Cmd();
                            cmd.setCmd(21);
                            fragment.currentIndex--;
                            cmd.setResult(active.getPptnum());
                            fragment.dispatchCmd(cmd);
                        } else {
                            fragment.currentIndex--;
                            cmd = fragment.buildWebCmd(active.getJurl(), false);
                            fragment.dispatchCmd(cmd);
                        }
                        return true;
                    }
                }
            }
        } else {
            ToastUtils.show(fragment.context, fragment.getString(R.string.course_screen_thefirstpage));
        }
        return false;
    }

    @Override
    public void openActiveTopic() {
        // An out-of-range currentIndex, including any index into an empty activeList, opens
        // nothing.
        if (fragment.currentIndex < 0 || fragment.currentIndex >= fragment.activeList.size()) {
            return;
        }
        LessonActive active = fragment.activeList.get(fragment.currentIndex);
        if (StringUtils.isEqual(active.getActive_type(), "26")) {
            // 类型 26 在此不做处理
        } else if (StringUtils.isEqual(active.getActive_type(), "5")) {
            ActiveTopic topic = active.getOtherinfo();
            if (topic != null) {
                String xzid = topic.getXzid();
                String htid = topic.getHtid();
                String bcid = null;
                topic.getType();
                int sbft = topic.getSfbt();
                // With sfbt 1 the topic body screen opens for htid, which Integer.valueOf must
                // parse or it throws NumberFormatException; otherwise the group screen for xzid
                // opens.
                if (sbft == 1) {
                    Intent intent = TopicBodyFragment.buildTopicBodyIntent(fragment.context, null, xzid, bcid, Integer.valueOf(htid).intValue());
                    fragment.context.startActivity(intent);
                } else {
                    GroupDetailLauncher.openGroup(fragment.getActivity(), null, xzid, null);
                }
            }
        } else {
            // All other types open jurl in WebAppCommonViewer with setUseClientTool(2) and an
            // empty title; an empty url opens nothing.
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            String url = active.getJurl();
            if (!StringUtils.isEmpty(url)) {
                LoginManager loginManager = LoginManager.getInstance(fragment.getActivity());
                String tid = loginManager.getTid();
                String uid = loginManager.getUid();
                // tid and uid from LoginManager are added as query parameters: page?a=1 becomes
                // page?a=1&tid=T&uid=U, while page becomes page?tid=T&uid=U.
                if(url.contains("?")){
                    url += ("&tid=" + tid + "&uid=" + uid);
                }else{
                    url += ("?tid=" + tid + "&uid=" + uid);
                }
                params.setUrl(url);
                params.setTitle("");
                Intent intent = new Intent(fragment.getActivity(), WebAppCommonViewer.class);
                intent.putExtra("webViewerParams", params);
                fragment.getActivity().startActivity(intent);
            }
        }
    }
}
