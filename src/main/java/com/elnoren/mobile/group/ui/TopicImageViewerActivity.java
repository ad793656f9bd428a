/*
 * Opens a full-screen pager of images and starts it at a given index. start packs a copy of the
 * URL list and the offset into an "args" bundle. onCreate reads that bundle back and finishes when
 * there is no URL to show. A FragmentStatePagerAdapter builds each page on demand from imageUrls,
 * so the list must keep its size for as long as the pager lives. The starting page is kept within
 * the list's bounds.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elnoren.mobile.jiaxingshilib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows images full screen, one page each (a {@link TopicImageViewerFragment}), starting at the
 * "offset" of the "imageUrlList" given in the "args" bundle.
 */
public class TopicImageViewerActivity extends BaseGroupActivity {

    private ArrayList<String> imageUrls;

    public static void start(Context context, List<String> imageUrls, int offset) {
        Bundle args = new Bundle();
        // The list is copied into an ArrayList, which is the type a Bundle can carry as a string
        // list.
        args.putStringArrayList("imageUrlList", new ArrayList<String>(imageUrls));
        args.putInt("offset", offset);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", args);
        // Starting an activity from a Context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Same as start.
     */
    public static void launch(Context context, List<String> imageUrls, int offset) {
        start(context, imageUrls, offset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        // A missing bundle, a missing list and an empty list all end the activity before any view
        // is set.
        imageUrls = args == null ? null : args.getStringArrayList("imageUrlList");
        if (imageUrls == null || imageUrls.isEmpty()) {
            finish();
            return;
        }
        ImageViewPager pager = new ImageViewPager(this);
        // A FragmentStatePagerAdapter adds its pages by the pager's id, so the pager needs a fixed
        // id.
        pager.setId(R.id.viewPager);
        pager.setBackgroundColor(0xff000000);
        setContentView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle page = new Bundle();
                page.putString("url", imageUrls.get(position));
                // Each page receives its own index and the total, together with its URL.
                page.putInt("offset", position);
                page.putInt("totalCount", imageUrls.size());
                return TopicImageViewerFragment.newInstance(page);
            }

            @Override
            public int getCount() {
                return imageUrls.size();
            }
        });
        int offset = args.getInt("offset");
        // The offset is kept within the list. With three URLs, an offset of 5 opens page 2 and -1
        // opens page 0.
        pager.setCurrentItem(Math.max(0, Math.min(offset, imageUrls.size() - 1)));
    }
}
