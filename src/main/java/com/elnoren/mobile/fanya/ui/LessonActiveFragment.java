/*
 * Shows one lesson activity as a page, with a thumbnail sized to the screen width at a 4:3 ratio
 * and an "n/total" position label. Taps are handled by ActiveClickListener. Instances are built by
 * newInstance with a bundle holding the activity under "active", plus "offset" and "totalCount".
 * onCreateView reads these and keeps the attached activity and lessonActive in package fields that
 * the click listener uses.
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

/**
 * 显示某节课里某个活动的缩略图
 */
public class LessonActiveFragment extends BaseFragment2 {

    /**
     * Stored in onAttach; ActiveClickListener starts screens from it.
     */
    Activity activity;

    LessonActive lessonActive;

    private int totalCount;

    private int offset;


    private ImageView imageView;

    private TextView indicatorView;

    public static LessonActiveFragment newInstance(Bundle bundle) {
        LessonActiveFragment lessonActiveFragment = new LessonActiveFragment();
        lessonActiveFragment.setArguments(bundle);
        return lessonActiveFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container or arguments, no view is built and null is returned.
        if (container != null) {
            Bundle args = getArguments();
            if (args != null) {
                lessonActive = (LessonActive) args.getParcelable("active");
                offset = args.getInt("offset");
                totalCount = args.getInt("totalCount");
                View view = inflater.inflate(R.layout.activity_ppt_live, container, false);
                initViews(view);
                return view;
            }
        }
        return null;
    }

    private void initViews(View view) {
        imageView = (ImageView) view.findViewById(R.id.iv_ppt);
        indicatorView = (TextView) view.findViewById(R.id.tvIndicator);

        // offset is zero-based, so offset 0 of 5 shows "1/5".
        indicatorView.setText((offset + 1) + "/" + totalCount);
        indicatorView.setVisibility(View.VISIBLE);
        loadCover(lessonActive.getViewPicPath());
        imageView.setOnClickListener(new ActiveClickListener(this));
    }


    /**
     * 加载PPT的缩略图
     *
     * @param cover 缩略图地址
     */
    private void loadCover(String cover) {
        int screenWidth = DensityUtils.getScreenWidth(context);
        // Integer math keeps a 4:3 box; a screen 1080 pixels wide gives a height of 810.
        int pptHeight = screenWidth * 3 / 4;
        ViewGroup.LayoutParams pptParams = imageView.getLayoutParams();
        pptParams.width = screenWidth;
        pptParams.height = pptHeight;
        imageView.setLayoutParams(pptParams);
        ImageDisplayUtil.display(context, imageView, cover, R.drawable.default_course);
    }


}
