/*
 * Preview pager for picking images: each shown image can be toggled in or out of a selection
 * capped at maxCount. Images come either from the intent list or, when a folder id is given, from
 * GroupDao on a background thread. Those are sorted newest first and handed back to the main
 * thread through handler before showPages builds the pager. currentIndex is the page the checkbox
 * acts on, while updateChecked and updateSelectedCount keep the checkbox, badge and title in step
 * with selectedImages. Every exit goes through finishWithResult with a back type.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.FileNameUtils;
import com.fanzhou.util.TextUtil;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumPreviewActivity extends BaseGroupActivity implements
		View.OnClickListener {
	 @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plugin_gallery_preview);
		
		initViews();
		initData();
	}
	private TextView rightButton;
	private View topBar;
	private View bottomLayout;
	private Button leftButton;
    private ImageViewPager viewPager;
    private ImagePagerAdapter adapter;
    /*已选择的图片*/
	private  ArrayList<ImageItem> selectedImages;
	/*选择图片的最大张数*/
	private int maxCount;
	private TextView countView;
	private View okLayout;
	private CheckBox chooseBox;
	private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageChangeListener(this);
	/**
	 * backType values in the result: 0 for the left button or the back key, 1 for the OK area.
	 */
	public static final int BACK_TYPE_BACK = 0;
	public static final int BACK_TYPE_OK = 1;
	/**
	 * 此页面显示的图片
	 */
	List<ImageItem> images;
	private Animation topInAnim = null;
	private Animation topOutAnim = null;
	private Animation bottomInAnim = null;
	private Animation bottomOutAnim = null;
	// 相册文件夹ID
	String folderId;

	private boolean hasChanged = false;
	
	int currentIndex = 0;

	/**
	 * Set once the checkbox has been touched; only then is selectedImages put into the result.
	 */
	private boolean chosen = false;
	private void initViews(){
        topBar = findViewById(com.fanzhou.core.R.id.viewTitleBar);
        bottomLayout = findViewById(R.id.bottom_layout);
        leftButton = (Button) findViewById(com.fanzhou.core.R.id.btnLeft);
        viewPager = (ImageViewPager) findViewById(R.id.vpGallery);
        viewPager.setOnPageChangeListener(pageChangeListener);
        chooseBox = (CheckBox) findViewById(R.id.cbChoose);
        okLayout = findViewById(R.id.rlBtnOk);
        rightButton = (TextView) findViewById(com.fanzhou.core.R.id.btnRight);
        countView = (TextView) findViewById(R.id.tvSelCount);
        leftButton.setOnClickListener(this);
        okLayout.setOnClickListener(this);
        chooseBox.setOnClickListener(this);
	}
	GroupDao imageDao;
	@SuppressWarnings("unchecked")
	private void initData() {
		images = new ArrayList<ImageItem>();
		Intent intent = getIntent();
        // The start page from the caller, which is also the first page the checkbox acts on.
        position = intent.getIntExtra("position", 0);
        currentIndex = position;
        boolean isLoadImgsFromDB = intent.getBooleanExtra("isLoadImgsFromDB", false);
        if (isLoadImgsFromDB)// 显示数据库中保存的图片
        {
            folderId = intent.getStringExtra("imgFolderId");
        }else{
            List<ImageItem> tempImgs = (List<ImageItem>) intent.getSerializableExtra("showImgList");
            if (tempImgs != null && !tempImgs.isEmpty()) {
                images.addAll(tempImgs);
            }
        }
		selectedImages = (ArrayList<ImageItem> ) intent.getSerializableExtra("selectedBmp");
		// The selection cap, 9 when the caller gives none.
		maxCount = intent.getIntExtra("imgChooseMax", 9);
        if(isLoadImgsFromDB){
            imageDao = GroupDao.getInstance();
            imageDao.init(this);
            loadImagesFromDb();
        }else{
            showPages();
        }
	}
	
	private int position = 0;
	
	/**
	 * Clamps position into the list; for example, with 4 images a position of 7 becomes 3. On a
	 * fresh pager, setCurrentItem(0) does not change the page, so no page-selected callback fires.
	 * For that case the checkbox and count are set here directly.
	 */
	public void showPages(){
		if (position < 0) {
            position = 0;
        } else if (position > images.size() - 1) {
            position = images.size() - 1;
        }
    	adapter = new ImagePagerAdapter(getSupportFragmentManager(), images);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getResources().getDimensionPixelOffset(
                R.dimen.ui_10_dip));
        viewPager.setCurrentItem(position);
        if(position==0){
        	currentIndex = 0;
            updateChecked(0);
        	updateSelectedCount();
       	}
	}
	/**
	 * Reads the folder off the main thread and sorts it. It then posts showPages to handler, which
	 * was created on the main thread, so the pager is built there.
	 */
	private void loadImagesFromDb(){
		// 显示相册图片
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<ImageItem> tmpImgs = imageDao.getImageListByFolderId(folderId);
                sortImages(tmpImgs);
                images.addAll(tmpImgs);
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        showPages();
                    }
                });
            }
        }).start();
	}

	/**
	 * An image counts as chosen if selectedImages contains it, or failing that, if it holds an
	 * item with the same image path. This lets distinct objects describing the same file match.
	 */
	final void updateChecked(int pos) {
		if (selectedImages.contains(images.get(pos))) {
			chooseBox.setChecked(true);
		} else if (findSelected(images.get(pos).getImagePath()) != null) {
			chooseBox.setChecked(true);
		} else {
			chooseBox.setChecked(false);
		}
	}

	/**
	 * A linear scan that returns the first selected item whose image path equals imgPath, or null
	 * if none does.
	 */
	private ImageItem findSelected(String imgPath) {
		ImageItem item = null;
		for (ImageItem image : selectedImages) {
			if (imgPath.equals(image.getImagePath())) {
				item = image;
				break;
			}
		}
		return item;
	}
	
	/**
	 * With 3 selected, the badge reads "3", the OK area is clickable, the right button turns blue
	 * and the left button reads 已选择3张图片. With none selected, the badge hides, OK stops being
	 * clickable and the colour turns grey.
	 */
	final void updateSelectedCount() {
		int size = selectedImages.size();
		if (size > 0) {
			countView.setText(size + "");
			countView.setVisibility(View.VISIBLE);
			okLayout.setClickable(true);
			rightButton.setTextColor(getResources().getColor(
					R.color.blue_0099ff));
			leftButton.setText("已选择" + size + "张图片");
		} else {
			countView.setVisibility(View.GONE);
			leftButton.setText("");
			okLayout.setClickable(false);
			rightButton.setTextColor(getResources().getColor(
					R.color.gray_999999));
		}
	}

	public void toggleBars() {
		if (topInAnim == null) {
			topInAnim = AnimationUtils.loadAnimation(this,
					com.fanzhou.scholarship.R.anim.slide_alpha_in_top);
		}
		if (topOutAnim == null) {
			topOutAnim = AnimationUtils.loadAnimation(this,
					com.fanzhou.scholarship.R.anim.slide_alpha_out_top);
		}
		if (bottomInAnim == null) {
			bottomInAnim = AnimationUtils.loadAnimation(this,
					com.fanzhou.scholarship.R.anim.slide_alpha_in_bottom);
		}
		if (bottomOutAnim == null) {
			bottomOutAnim = AnimationUtils.loadAnimation(this,
					com.fanzhou.scholarship.R.anim.slide_alpha_out_bottom);
		}
		if (topBar.getVisibility() == View.VISIBLE) {
			topBar.startAnimation(topOutAnim);
			topBar.setVisibility(View.GONE);
		} else {
			topBar.startAnimation(topInAnim);
			topBar.setVisibility(View.VISIBLE);
		}
		if (bottomLayout.getVisibility() == View.VISIBLE) {
			bottomLayout.startAnimation(bottomOutAnim);
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.startAnimation(bottomInAnim);
			bottomLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			finishWithResult(BACK_TYPE_BACK);
		} else if (v == okLayout) {
			finishWithResult(BACK_TYPE_OK);
		} else if (v == chooseBox) {
			// Marks the selection as touched even when the click is refused, so the result carries
			// the list.
			chosen = true;
			if (chooseBox.isChecked()) {
				// At the cap, the tick is undone and a toast names the limit; for example, with
				// maxCount 9 and 9 already chosen, a tenth is refused.
				if (selectedImages.size() >= maxCount) {
					chooseBox.setChecked(false);
					ToastUtils.showText(AlbumPreviewActivity.this, String.format(getString(R.string.choose_pic_max_count), maxCount));
				} else {
					selectedImages.add(images.get(currentIndex));
				}
			} else {
				// Removal tries equality first and then the path match from findSelected,
				// mirroring updateChecked.
				if (selectedImages.contains(images.get(currentIndex))) {
					selectedImages.remove(images.get(currentIndex));
				} else {
					ImageItem toDel = findSelected(images.get(currentIndex)
							.getImagePath());
					if (toDel != null) {
						selectedImages.remove(toDel);
					}
				}
			}
			updateSelectedCount();
		}
	}
	Handler handler = new Handler();

    /**
     * Back returns with BACK_TYPE_BACK. Every key is consumed, so none reaches the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(BACK_TYPE_BACK);
        }
        return true;
    }
    
	/**
	 * Always returns RESULT_OK; the caller tells cancel from confirm by backType.
	 */
	private void finishWithResult(int backType) {
		Intent data = new Intent();
		if(chosen){
			data.putExtra("selectedImages", selectedImages);
		}
		data.putExtra("backType", backType);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * 排序，按添加时间
	 */
	private void sortImages(List<ImageItem> list) {
	    Comparator<ImageItem> order = new Comparator<ImageItem>() {
			@Override
			public int compare(ImageItem lhs, ImageItem rhs) {
			    int ret = 0;
                try {
                    long l = lhs.getAddTime();
                    long r = rhs.getAddTime();
                    if (l > r) {
                        ret = -1;
                    } else if (l < r) {
                        ret = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return ret;
			}  
	    };

		Collections.sort(list, order);
	}
	
    
    /**
     * Shares the activity's images list, and the state adapter builds its pages lazily.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {
        final AlbumPreviewActivity activity = AlbumPreviewActivity.this;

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
                    .newInstance(getImagePath3(position));
            fragment.setListener(new PreviewPhotoActionListener(this));
            return fragment;
        }
        
        
        private String getImagePath3(int position) {
            String imagePath = "";
           if(images.get(position).isFromServer()){
                String localPath = FileNameUtils.getLocalPath(images
                        .get(position).getImgUrl());
                if (TextUtil.isEmpty(localPath)) {
                    imagePath = images.get(position).getImgUrl();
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
         * Returning POSITION_NONE for preview pages makes the pager rebuild them whenever the data
         * set is reported as changed.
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
