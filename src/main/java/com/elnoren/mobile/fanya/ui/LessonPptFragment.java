/*
 * Shows one slide image of a lesson active, with a position counter, and lets a tap open a linked
 * topic. onCreateView reads active, offset and totalCount from the arguments. bindViews then sizes
 * the image to the screen width at 4:3, loads getViewPicPath() with default_course as the
 * placeholder, and hands taps to ActiveTopicClickListener, which reads this fragment's activity
 * and active fields.
 */
package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.fanzhou.util.DensityUtils;
import com.elnoren.fanya.common.model.LessonActive;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.ImageDisplayUtil;

public class LessonPptFragment extends BaseFragment2 {
    /**
     * Package-private, like active, so ActiveTopicClickListener can start screens from the host
     * and inspect the active.
     */
    Activity activity;
    LessonActive active;
    private ImageView imageView;
    private int offset;
    private int totalCount;
    private TextView indicatorView;

    public static LessonPptFragment newInstance(Bundle args) {
        LessonPptFragment fragment = new LessonPptFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        // Without a container or arguments, no view is built and null is returned, so there is no
        // image and no tap handler.
        if (container != null) {
            Bundle args = getArguments();
            if (args != null) {
                active = args.getParcelable("active");
                offset = args.getInt("offset");
                totalCount = args.getInt("totalCount");

                view = inflater.inflate(R.layout.activity_ppt_lock, container, false);
                bindViews(view);
            }
        }

        return view;
    }

    private void bindViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_ppt);
        indicatorView = (TextView) view.findViewById(R.id.tvIndicator);
        // offset is zero-based: offset 0 with totalCount 12 shows 1/12.
        indicatorView.setText((offset + 1) + "/" + totalCount);
        indicatorView.setVisibility(View.VISIBLE);
        // Runs after imageView is found, because loadImage resizes that view before loading into
        // it.
        loadImage(active.getViewPicPath());
        imageView.setOnClickListener(new ActiveTopicClickListener(this));
    }


    private void loadImage(String url) {
        // full screen width with a 4:3 aspect ratio
        int w = DensityUtils.getScreenWidth(context);
        // Integer arithmetic: a 1080-pixel width gives a height of 810.
        int h = w * 3 / 4;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = w;
        params.height = h;
        imageView.setLayoutParams(params);
        ImageDisplayUtil.displayImage(context,
                imageView,
                url,
                R.drawable.default_course);
    }
}
