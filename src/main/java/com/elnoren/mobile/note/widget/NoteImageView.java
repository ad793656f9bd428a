/*
 * Shows one note image, preferring a local file loaded through Glide and falling back to the
 * remote thumbnail. Taps on the outer view report the image and its stored position to a
 * NoteEventListener, and long presses start dragging only while edit mode is on. The view only
 * stores the position, listener and image it is given and computes none of them.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.NoteEventListener;
import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ImageDisplayUtil;

import java.io.File;

public class NoteImageView extends LinearLayout implements View.OnClickListener {

	/**
	 * Null until setContentItemListener is called; click and long-press handlers check it first.
	 */
	NoteEventListener listener;
	ImageView imageView;
	int position;
	NoteImage  noteImage;
	private boolean editMode = false;
    private int maxWidth;
    private int maxHeight;


	public NoteImageView(Context context) {
		this(context, null);
	}
	
	public NoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_note_img, this);

		imageView = (ImageView) findViewById(R.id.ivImage);
        // Width limit is the screen width minus 32 dp and height limit is twice that: on a 1080 px
        // screen at 3x density, 1080 - 96 = 984 px wide and 1968 px high.
        maxWidth = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(),32.0F);
        maxHeight = maxWidth * 2;
        imageView.setMaxWidth(maxWidth);
        imageView.setMaxHeight(maxHeight);
		// The inner image view gets its own long-click handler because, being clickable, it
		// consumes presses before the container sees them.
		imageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(editMode && listener != null) {
					listener.onItemDragging(NoteImageView.this);
					return true;
				}
				return false;
			}
		});
		// This empty handler makes the image clickable. With a local file, taps on the image do
		// nothing; for a remote thumbnail setNoteImage turns clickability off, so taps fall
		// through to this view's onClick.
		imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
		setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(editMode && listener != null) {
					listener.onItemDragging(NoteImageView.this);
					return true;
				}
				return false;
			}
		});
		setOnClickListener(this);
	}

	
	/**
	 * A null image is stored and the method returns, leaving the previous picture, background and
	 * clickability in place.
	 */
	public void setNoteImage(NoteImage noteImage) {
        this.noteImage = noteImage;
        if(this.noteImage==null){
            return;
        }

        imageView.setClickable(true);
        // The placeholder background is set before a source is chosen, so a reused view does not
        // keep the previous image's frame.
        imageView.setBackgroundResource(R.drawable.ic_default_image);
        File imageFile = null;
        if(!TextUtils.isEmpty(noteImage.getLocalPath())){
            imageFile = new File(noteImage.getLocalPath());
        }

        // 本地文件存在时优先显示本地图片
        if(imageFile!=null && imageFile.isFile()){
            imageView.setBackgroundResource(R.drawable.ic_topic_image_border);
            // Glide loads a bitmap capped at decodeSize's bounds, fits it inside them, and
            // delivers it to a NoteImageTarget built on this view.
            Point size = decodeSize(imageFile.getPath());
            Glide.with(getContext())
                    .load(imageFile)
                    .asBitmap()
                    .override(size.x, size.y)
                    .fitCenter()
                    .into(new NoteImageTarget(this));
        } else {
            imageView.setClickable(false);
            // The thumbnail is requested only when its URL is null or differs from the image
            // view's current tag.
            if (this.noteImage.getLitimg()==null || !this.noteImage.getLitimg().equals(imageView.getTag())){
                ImageDisplayUtil.displayImage(getContext(), imageView, this.noteImage.getLitimg(), R.drawable.ic_default_image);
            }
        }
    }

    /**
     * Reads only the image header for its pixel size, then caps each axis on its own: with limits
     * 984×1968, a 4000×3000 photo gives 984×1968, and fitCenter then keeps the aspect ratio inside
     * that box.
     */
    private Point decodeSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;  //set true,仅仅解码边缘部分，而不是全部内容
        // When the bounds cannot be read, outWidth and outHeight are -1 and the maximum size is
        // used instead.
        BitmapFactory.decodeFile(imagePath, options);

        int outWidth = options.outWidth;
        int outHeight = options.outHeight;

        options.inSampleSize = 1;

        options.inJustDecodeBounds = false;

        // 图片尺寸不超过最大宽高
        Point roughBitmapSize = new Point();
        roughBitmapSize.x = outWidth > 0 ? Math.min(outWidth, maxWidth) : maxWidth;
        roughBitmapSize.y = outHeight > 0 ? Math.min(outHeight, maxHeight) : maxHeight;
        return roughBitmapSize;
    }

	/**
	 * Sets whether this view can be dragged.
	 */
	public void setEditMode(boolean editMode) {
		if (this.editMode != editMode) {
			this.editMode = editMode;
		}
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public void onClick(View view) {

		// Sends the stored image, possibly null, with its position; this fires for taps on the
		// container and, when a remote thumbnail is shown, for taps on the image.
		if (listener != null) {
			listener.onImageSelected(noteImage, position);
		}
	}
	public void setContentItemListener(NoteEventListener listener) {
		this.listener = listener;
	}

	public NoteImage getNoteImage() {
		return noteImage;
	}
}
