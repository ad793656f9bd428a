/*
 * Decides what a tap on an exam or homework row does, checking the item's rules in order before
 * opening anything. Rows without a task URL are ignored. A client-only exam, or one whose open
 * time is still ahead, gets a toast. Otherwise a null finish standard gets a toast, a standard of
 * "0" opens the task page directly, and any other value goes through the server check in
 * startHomework.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.fanya.HomeworkInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.fanzhou.util.ToastUtils;
import com.android.common.utils.DateUtil;

class HomeworkItemClickListener implements AdapterView.OnItemClickListener {
    final HomeworkListFragment fragment;

    HomeworkItemClickListener(HomeworkListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        HomeworkInfo homework = (HomeworkInfo) item;
        if (!TextUtils.isEmpty(homework.getDotaskurl())) {
            if (1 == homework.getClientExam()) {
                ToastUtils.showText(fragment.getActivity(), "该试卷只允许在电脑客户端考试");
            } else if (System.currentTimeMillis() < homework.getTaskopentime()) {
                ToastUtils.showText(fragment.getActivity(), "该考试未开始，\n将于" + DateUtil.formatTime(homework.getTaskopentime()) + "开放");
            } else {
                if (homework.getFinishstandard() == null) {
                    ToastUtils.showText(fragment.getActivity(), "试卷找不到啦， \n休息一下再来吧");
                } else if ("0".equals(homework.getFinishstandard())) {
                    Intent intent = new Intent(fragment.getActivity(), FanYaWebAppActivity.class);
                    WebViewerParams params = new WebViewerParams();
                    params.setTitle(homework.getTitle());
                    params.setUseClientTool(2);
                    params.setUrl(homework.getDotaskurl());
                    intent.putExtra("webViewerParams", params);
                    // Stored statically so the fragment's onActivityResult can refresh this item's
                    // status when the page returns.
                    HomeworkListFragment.pendingHomeworkId = "" + homework.getId();
                    fragment.getActivity().startActivityForResult(intent, HomeworkListFragment.REQUEST_CODE);
                } else {
                    fragment.startHomework(homework);
                }
            }
        }
    }
}
