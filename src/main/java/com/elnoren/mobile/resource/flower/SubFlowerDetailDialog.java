/*
 * A dialog with no title, built in code: a white vertical layout padded 16dp holds a 96dp-high
 * ViewSubPetal above a text view of counts. setData turns a SubFlowerData into four petal ratios
 * and stages through PetalRatioCalculator and writes four labelled count lines. It can be called
 * again to refresh the same dialog.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the flower of one subscription: its petals and its subscription, praise, comment and
 * reading counts.
 */
public class SubFlowerDetailDialog extends Dialog {
    private final LinearLayout content;
    private final ViewSubPetal petalView;
    private final TextView countsView;

    public SubFlowerDetailDialog(Context context) {
        super(context);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Converts dp to pixels; at density 2.0, 16dp becomes 32px padding.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        petalView = new ViewSubPetal(context);
        content.addView(petalView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (96 * context.getResources().getDisplayMetrics().density)));
        countsView = new TextView(context);
        countsView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        content.addView(countsView);
        setContentView(content);
    }

    public void setData(String bookShelfKey, SubFlowerData data) {
        // Null data leaves whatever the dialog showed before.
        if (data == null) {
            return;
        }
        RatioData[] ratios = PetalRatioCalculator.getInstance(getContext()).calculateSubFlowerRatios(data);
        // With fewer than four ratios, the earlier petals stay as they were but the counts are
        // still rewritten. Any ratios past the fourth are not drawn.
        if (ratios != null && ratios.length >= 4) {
            petalView.setPetalData(new float[]{ratios[0].getRatio(), ratios[1].getRatio(), ratios[2].getRatio(), ratios[3].getRatio()},
                    new int[]{ratios[0].getStage(), ratios[1].getStage(), ratios[2].getStage(), ratios[3].getStage()});
        }
        countsView.setText("订阅 " + data.getSubCount() + "\n赞 " + data.getPraiseCount()
                + "\n评论 " + data.getTopicCount() + "\n阅读 " + data.getReadCount());
    }
}
