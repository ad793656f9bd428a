/*
 * Full-screen pager over a list of ImageItems passed in the intent, with a position counter and a
 * delete button. The activity and its ImagePagerAdapter share the same list object, so a deletion
 * reaches the pager once notifyDataSetChanged is called. Each page is a PhotoPreviewFragment built
 * for a file or a remote URL. Closing through back, the back view or back navigation goes to
 * finishWithResult, which returns the edited list only if something was deleted.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.FileNameUtils;
import com.fanzhou.util.TextUtil;

import java.io.File;
import java.io.Serializable;
import java.util.List;

public class AlbumGalleryActivity extends BaseGroupActivity implements
		View.OnClickListener{
	int selectedIndex = 0;
	private Intent intent;
	private View toolbar;
	private TextView backView;
	private Button deleteButton;
	
    private List<ImageItem> images;

	/**
	 * Set by any deletion; it decides between RESULT_OK with the list and RESULT_CANCELED.
	 */
	private boolean changed = false;

	private TextView countView;

	private ImageViewPager viewPager;

	private ImagePagerAdapter adapter;

	private int position;
	
	/**
	 * The delete branches keep this in step with images.size() so the counter text stays right.
	 */
	private int count = 0;

	private Animation inAnimation = null;
	
	private Animation outAnimation = null;
	
	private ViewPager.OnPageChangeListener pageChangeListener = new AlbumGalleryPageListener(this);

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_camera_gallery);

        intent = getIntent();
		position = intent.getIntExtra("position", 0);
		images = (List<ImageItem>) intent.getSerializableExtra("selectedBmp");
		count = images.size();
		
        // Clamps the start page into range; for example, with 3 images a position of 5 becomes 2
        // and -1 becomes 0.
        if (position < 0) {
            position = 0;
        } else if (position > count - 1) {
            position = count - 1;
        }
        
        initViews();
        setupPager();
	}

	private void initViews() {
		// 返回和标题
 		toolbar = findViewById(R.id.headview);
		backView = (TextView) findViewById(R.id.gallery_back);
		countView = (TextView) findViewById(R.id.gallery_imgcount);
		deleteButton = (Button) findViewById(R.id.gallery_del);
		
		viewPager = (ImageViewPager) findViewById(R.id.vpGallery);
		viewPager.setOnPageChangeListener(pageChangeListener);
		backView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		toolbar.setOnClickListener(this);
	}
	
	private void setupPager() {
        adapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(
                R.dimen.ui_10_dip));
        viewPager.setCurrentItem(position);
        updateCounter(position);
    }
	
	@Override
	public void onClick(View view) {
		if(view==backView){
			finishWithResult();
		}else if(view==deleteButton){
			// Deleting the last image empties the list and closes at once, returning the empty
			// list as a change.
			if(images.size()==1){
				images.clear();
				count = 0;
				adapter.notifyDataSetChanged();
				changed = true;
				finishWithResult();
			}else{
				// Otherwise the item is removed, and the counter then shows the pager's current
				// item against the reduced count.
				images.remove(selectedIndex);
				adapter.notifyDataSetChanged();
				changed = true;
				--count;
				updateCounter(viewPager.getCurrentItem());
			}
		}
		
	}
	
	/**
	 * Shows a 1-based position: pos 0 with count 4 gives "1/4". The int addition happens before
	 * the string is joined.
	 */
	final void updateCounter(int pos) {
        countView.setText(pos + 1 + "/" + count);
    }
	
    /**
     * The animations are loaded on first use and then reused; the toolbar's current visibility
     * decides which one runs.
     */
    public void toggleToolbar() {
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(this,
            		com.fanzhou.scholarship.R.anim.slide_alpha_in_top);
        }
        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(this,
            		com.fanzhou.scholarship.R.anim.slide_alpha_out_top);
        }
        if (toolbar.getVisibility() == View.VISIBLE) {
        	toolbar.startAnimation(outAnimation);
        	toolbar.setVisibility(View.GONE);
        } else {
        	toolbar.startAnimation(inAnimation);
        	toolbar.setVisibility(View.VISIBLE);
        }
    }


	/**
	 * 返回键时带结果关闭，所有按键都被消费
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
		}
		return true;
	}

	/**
	 * A session with no changes gives RESULT_CANCELED with no data; after a delete, the whole list
	 * comes back under selectedBmp.
	 */
	final void finishWithResult() {
		Intent data = new Intent();
		if (changed) {
			data.putExtra("selectedBmp", (Serializable) images);
			setResult(RESULT_OK, data);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onBackNavigation() {
		finishWithResult();
	}

	/**
	 * Holds a reference to the activity's list, not a copy, so its count follows deletions.
	 */
	class ImagePagerAdapter extends FragmentStatePagerAdapter {
		final AlbumGalleryActivity activity = AlbumGalleryActivity.this;

        private List<ImageItem> images = null;
        FragmentManager fragmentManager;
        
        public ImagePagerAdapter(FragmentManager fm, List<ImageItem> images) {
            super(fm);
            this.images = images;
            this.fragmentManager = fm;
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }

        @Override
        public Fragment getItem(int position) {
        	PhotoPreviewFragment fragment = PhotoPreviewFragment
                    .newInstance(getImagePath2(position));
            fragment.setListener(new AlbumGalleryCallbackAdapter(this));
            return fragment;
        }

        public void closeGallery() {
        	finishWithResult();
        	finish();
        }

        private String getImagePath2(int position) {
            String imagePath = "";
           if(images.get(position).isFromServer()){
                String localPath = FileNameUtils.getLocalPath(images
                        .get(position).getImgUrl());
                if (TextUtil.isEmpty(localPath)) {
                    imagePath = localPath;
                } else {
                   File localImg = new File(localPath);
                   if (!localImg.exists()) {
                       imagePath = images.get(position).getImgUrl();
                   }else{
                       imagePath = "file://" +localPath;
                   }
                }
           }else{
                imagePath = "file://" + images.get(position).getImagePath();
           }
           return imagePath;
       }
        
        /**
         * Reporting every preview page as POSITION_NONE makes the pager rebuild its pages after
         * notifyDataSetChanged, so a deletion does not leave stale pages in place.
         */
        @Override
        public int getItemPosition(Object object) {
        	if(object.getClass().getName().equals(PhotoPreviewFragment.class.getName())){
        		return PagerAdapter.POSITION_NONE;
        	}
        	return super.getItemPosition(object);
        }
    }



}
