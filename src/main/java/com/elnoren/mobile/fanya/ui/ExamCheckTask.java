/*
 * Asks the server whether the user may start an exam, then either opens the exam page or explains
 * why not. startHomework shows the fragment's loading view and passes the task reference id, the
 * course id and the class id. doInBackground fetches and parses the check, and onPostExecute hides
 * that view before acting on the result. A failed check shows the server's message, a passed check
 * opens WebAppActivity for a result, and a refused check shows a full-screen tip popup.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.ui.webapp.WebAppActivity;
import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.mobile.fanya.HomeworkInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.HttpRequestUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONObject;

class ExamCheckTask extends AsyncTask<String, Integer, ApiResult> {
    final HomeworkListFragment fragment;
    final HomeworkInfo homework;

    ExamCheckTask(HomeworkListFragment fragment, HomeworkInfo homework) {
        this.fragment = fragment;
        this.homework = homework;
    }

    @Override
    protected ApiResult doInBackground(String... params) {
        // Stays null on any exception, which onPostExecute reports as a failure to fetch
        // information. The ApiResult is made only after the verify-code check returns.
        ApiResult result = null;
        String url = String.format(ApiUrls.getExamCheckUrl(), params[0], params[1], params[2]);
        try {
            String resultString = HttpRequestUtils.getResponseString(url);
            JSONObject object = new JSONObject(resultString);
            FanyaApi.checkVerifyCode(object, fragment.getActivity());
            result = new ApiResult();
            result.status = object.optBoolean("status");
            result.pass = object.optBoolean("pass");
            result.msg = object.optString("msg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        super.onPostExecute(result);
        // Hidden first so the view is cleared on every outcome, failure included.
        fragment.loadingView.setVisibility(View.GONE);
        if (null != result) {
            if (!result.status) {
                ToastUtils.showText(fragment.getActivity(), result.msg);
            } else {
                if (result.pass) {
                    Intent intent = new Intent(fragment.getActivity(), WebAppActivity.class);
                    intent.putExtra("title", homework.getTitle());
                    intent.putExtra("url", homework.getDotaskurl());
                    intent.putExtra("workId", "" + homework.getId());
                    // Uses the same REQUEST_CODE as the direct launch in
                    // HomeworkItemClickListener.
                    fragment.getActivity().startActivityForResult(intent, HomeworkListFragment.REQUEST_CODE);
                } else {
                    // The percent sign goes in as part of the argument, not the format, so it
                    // needs no escaping: a finishstandard of "80" shows as "80%" in the tip.
                    String tip = String.format("须完成任务点%s方可参加该考试，请继续学习完成规定任务点再来吧！", homework.getFinishstandard() + "%");
                    View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.pw_exam_tip, null);
                    // Full-screen, focusable popup.
                    PopupWindow dialog = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    dialog.setAnimationStyle(com.fanzhou.core.R.style.popup_window);
                    dialog.showAtLocation(fragment.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                    PopupManager.getInstance().add(dialog);
                    ((TextView) view.findViewById(R.id.exam_tip)).setText(tip);
                    ((Button) view.findViewById(R.id.exam_know)).setOnClickListener(new DismissClickListener(this, dialog));
                }
            }
        } else {
            ToastUtils.showText(fragment.getActivity(), "获取信息失败...");
        }
    }
}
