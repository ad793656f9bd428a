/*
 * Handles the server's answer to adding delta points to one statistic row of an open FlowerDialog,
 * reading and writing the dialog's package-visible fields directly. On success it marks the dialog
 * changed, adds delta to each data item of the row's type, and recomputes the ratios with the
 * dialog's ratioHelper. It then rewrites the row's drawable and label, refreshes the list, and
 * hides the add-score panel and the spinner. On failure it hides only the spinner and shows the
 * server's message or a default one.
 */
package com.elnoren.mobile.fanya.flower;

import android.view.View;

import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.resource.flower.RatioData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.HashMap;

class ScoreUpdateCallback implements FlowerManager.AddScoreCallback {

    final FlowerDialog dialog;
    /**
     * The list row being edited; "type" must hold an Integer, and "drawable" and "value" are
     * replaced in place.
     */
    final HashMap<String, Object> stat;
    /**
     * Amount added to the local score, mirroring what was sent to the server.
     */
    final int delta;

    ScoreUpdateCallback(FlowerDialog dialog, HashMap<String, Object> stat, int delta) {
        this.dialog = dialog;
        this.stat = stat;
        this.delta = delta;
    }

    @Override
    public void onSuccess() {
        // Tells the dialog the scores differ from when it opened.
        dialog.scoreChanged = true;
        int type = ((Integer) stat.get("type")).intValue();
        MoocStaticDataItem item = null;
        // Every item of that type is updated, and the last one provides the shown score; for
        // example, check-in 3 with delta 2 shows "签到：5次".
        for (int i = 0; i < dialog.staticDataItems.size(); i++) {
            MoocStaticDataItem dataItem = dialog.staticDataItems.get(i);
            if (type == dataItem.getType()) {
                dataItem.setScore(dataItem.getScore() + delta);
                item = dataItem;
            }
        }
        if (item != null) {
            // Ratios index equals type minus 1, in the order check-in, activity, homework, task.
            RatioData[] ratios = dialog.ratioHelper.calculateRatios(dialog.staticDataItems);
            if (type == 1) {
                stat.put("drawable", dialog.getFlowerDrawable(ratios[0].getStage()));
                stat.put("value", "签到：" + item.getScore() + "次");
            } else if (type == 2) {
                stat.put("drawable", dialog.getFlowerDrawable(ratios[1].getStage()));
                stat.put("value", "活跃度：" + item.getScore() + "分");
            } else if (type == 3) {
                stat.put("drawable", dialog.getFlowerDrawable(ratios[2].getStage()));
                stat.put("value", "作业：" + item.getScore() + "分");
            } else if (type == 4) {
                stat.put("drawable", dialog.getFlowerDrawable(ratios[3].getStage()));
                stat.put("value", "任务点：" + item.getScore() + "分");
            }
        }
        // The adapter is refreshed even when no item matched, so the row keeps its old text.
        dialog.adapter.notifyDataSetChanged();
        // The add-score panel and the spinner are hidden only after success.
        dialog.findViewById(R.id.rlAddScore).setVisibility(View.GONE);
        dialog.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFailure(String errorMessage) {
        // The add-score panel stays open on failure, with the entered value still in place.
        dialog.loadingView.setVisibility(View.GONE);
        if (StringUtils.isEmpty(errorMessage)) {
            errorMessage = "分数设置失败了，稍候再试吧";
        }
        ToastUtils.show(dialog.context, errorMessage);
    }

}
