/*
 * Base screen for editing replies and topics. It sets the soft-keyboard mode from the "inputType"
 * argument, hosts a ReplyEditorFragment in flReplyEditor and routes the fragment's callbacks to
 * hooks that subclasses override. Subclasses call showEditorFragment, implement publishing and
 * draft saving, and report failures through onPublishError or onSaveError, which refresh the
 * editor's submit state. finish passes the editor's current content, mentions and images to
 * onEditorFinish before closing. Helper methods compress images and compare, convert or parse
 * image lists.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.AttachmentPanel;
import com.fanzhou.storage.FileManager;
import com.fanzhou.common.ImageItem;
import com.fanzhou.common.JsonHelper;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复编辑界面的基类，编辑区由 ReplyEditorFragment 提供。
 */
public abstract class  ReplyEditorActivity extends BaseActivity2 {
	/**
	 * Attachment helper created in onCreate for subclasses to use.
	 */
	protected AttachmentPanel noteHelper;
	/**
	 * Null until showEditorFragment runs. The panel and finish paths check that it exists and is
	 * added, while onPublishError and onSaveError expect it to have been shown.
	 */
	private ReplyEditorFragment editorFragment;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Arguments arrive as a bundle under "args"; without one, inputType stays 0 and the
		// keyboard opens.
		Bundle bundle = getIntent().getBundleExtra("args");
		int inputType = 0;
		if (bundle != null) {
			inputType = bundle.getInt("inputType");
		}
		// inputType 为 1 或 3 时隐藏软键盘，否则显示
		if (inputType == 1 || inputType == 3) {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reply_editor);

		noteHelper = new AttachmentPanel(this);
		// The loading view belongs to the layout just set, so it can only be looked up after
		// setContentView.
		initLoadingView();
	}

	/**
	 * Each call builds a new fragment from the args and replaces whatever is in flReplyEditor. The
	 * commit runs later, which is why the isAdded checks in finish and the keyboard helpers are
	 * needed.
	 */
	public void showEditorFragment(Bundle args) {
		editorFragment = ReplyEditorFragment.newInstance(args);
		editorFragment.setReplyListener(new EditorCallbackAdapter());
		getSupportFragmentManager().beginTransaction()
			.replace(R.id.flReplyEditor, editorFragment)
			.commit();
	}

	private void initLoadingView() {
		loadingView = findViewById(com.elnoren.fanya.aphone.R.id.viewLoading);
	}

	/**
	 * Requires onCreate to have run, since the loading view is looked up there.
	 */
	protected void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Abstract publish and draft hooks. Each receives the editor's content, the mention string,
	 * mention details, selected images and attachments.
	 */
	public abstract void onPublishTopic(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts);

	public abstract void onPublishReply(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts);

	public abstract void onSaveTopicDraft(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts);

	public abstract void onSaveReplyDraft(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts);

	/**
	 * Refreshes the editor's submit state after a failed publish and shows the message as a toast
	 * unless it is empty.
	 */
	public void onPublishError(String errorMsg) {
		editorFragment.refreshSubmitState();
		if (!StringUtils.isEmpty(errorMsg)) {
			ToastUtils.show(this, errorMsg);
		}
	}

	/**
	 * Keeps the editor input on a failed save; an empty message shows no toast.
	 */
	protected void onSaveError(String errorMsg) {
		editorFragment.refreshSubmitState();
		if (!StringUtils.isEmpty(errorMsg)) {
			ToastUtils.show(this, errorMsg);
		}
	}

	/**
	 * Reached from the editor's send through EditorCallbackAdapter; it does nothing by default.
	 */
	protected void onSubmitReply(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
	}

	/**
	 * When true, onImagesReady leaves through onBackPressed instead of finishing directly; it is
	 * false by default.
	 */
	protected boolean shouldConfirmExit() {
		return false;
	}

	/**
	 * Longest-side limit in pixels used by compressImage.
	 */
	public static final int maxDimension = 1920;

	/**
	 * 按最长边与 maxDimension 的比例降采样压缩图片，返回压缩后的路径
	 */
	protected String compressImage(String imagePath) {
		// The output file is named after the current milliseconds in the "images" subdirectory,
		// and the name is chosen before it is known whether compression happens.
		String compressedPath = new File(FileManager.getInstance().getSubDir("images"),
				System.currentTimeMillis() + ".jpg").toString();
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// This first decode reads only the dimensions and allocates no pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			// The ratio of the longer side to 1920; for example, a 4000x3000 image gives about
			// 2.08.
			float wRatio = (float) options.outWidth / (float) maxDimension;
			float hRatio = (float) options.outHeight / (float) maxDimension;
			float scale = Math.max(wRatio, hRatio);

			// The ratio is snapped to a power-of-two sample size: above 8 gives 16, 6 to 8 gives
			// 8, 3 to 6 gives 4, and 1.5 to 3 gives 2. Below 1.5 it stays as is; for example, 2.08
			// becomes 2 and the image decodes at 2000x1500.
			if (scale > 8) {
				scale = 16;
			} else if (scale >= 6) {
				scale = 8;
			} else if (scale >= 3) {
				scale = 4;
			} else if (scale >= 1.5) {
				scale = 2;
			}

			// Only a sample size of 2 or more re-encodes the image, as JPEG at quality 30.
			// Otherwise the original path is returned unchanged, and a failed save returns null.
			if (scale >= 2) {
				options.inSampleSize = (int) scale;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(imagePath, options);
				if (!ImageDisplayUtil.saveBitmap(bitmap, compressedPath, Bitmap.CompressFormat.JPEG, 30)) {
					compressedPath = null;
				}
			} else {
				compressedPath = imagePath;
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		} finally {
			// The decoded bitmap is released once saved, freeing its pixel memory.
			if (null != bitmap){
				bitmap.recycle();
			}
			System.gc();
		}

		return compressedPath;
	}

	/**
	 * Hook receiving the editor's state as the screen closes; it does nothing by default.
	 */
	protected void onEditorFinish(String content, String atList, List<ImageItem> images) {
	}

	@Override
	public void finish() {
		// The keyboard is hidden before the editor's state is read and the activity closes.
		hideEditorPanel();
		String content = "";
		String atList = "";
		List<ImageItem> images = new ArrayList<>();
		// Without an attached editor, the hook gets empty strings and an empty image list.
		if (null != editorFragment && editorFragment.isAdded()) {
			content = editorFragment.getReplyContent();
			atList = editorFragment.getAtToNameJson();
			images = editorFragment.getSelectedImages();
		}
		onEditorFinish(content, atList, images);
		super.finish();
	}

	protected void hideEditorPanel() {
		if (null != editorFragment && editorFragment.isAdded()) {
			editorFragment.hideKeyboard();
		}
	}

	protected void showEditorPanel() {
		if (null != editorFragment && editorFragment.isAdded()) {
			editorFragment.showKeyboard();
		}
	}

	/**
	 * Hook run after images are prepared. By default it ignores both arguments and leaves through
	 * a back press or finish, depending on shouldConfirmExit.
	 */
	protected void onImagesReady(String compressedPath, List<ImageItem> selectedImages) {
		if (shouldConfirmExit()) {
			onBackPressed();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
			// Back goes to the editor's onEditorClick, the handler the confirm dialog also uses,
			// so the editor decides what closing means. Without an editor the screen finishes.
			// Other keys get the default handling.
			case KeyEvent.KEYCODE_BACK:
				if (null != editorFragment) {
					editorFragment.onEditorClick();
				} else {
					finish();
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	/**
	 * Hands the editor's send to {@link #onSubmitReply} and each attach option the editor does not
	 * handle itself (photos, album, voice) to {@link #onAttachOption} with the option's label.
	 */
	private final class EditorCallbackAdapter implements ReplyEditorFragment.ReplySendListener {
		@Override
		public void onSubmit(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onSubmitReply(content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachTakePic(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
		}

		@Override
		public void onAttachPicture(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
		}

		@Override
		public void onAttachVoice(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
		}

		@Override
		public void onAttachNote(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_note, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachMy(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_my, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachQa(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_qa, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachLive(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_live, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachSignIn(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_sign_in, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachRedPacket(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_red_packet, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachGroupList(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_grouplist, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachWechat(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_wechat, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachRemind(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_remind, content, atList, atToInfos, selectedImages, atts);
		}

		@Override
		public void onAttachYunPan(String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
			onAttachOption(R.string.attach_yun_pan, content, atList, atToInfos, selectedImages, atts);
		}
	}

	/** An attach option of the editor (option: its label's string id); the subclass opens what it needs. */
	protected void onAttachOption(int option, String content, String atList, List<AtToInfo> atToInfos, List<ImageItem> selectedImages, List<Attachment> atts) {
	}

	/**
	 * 判断图片列表是否相同
	 *
	 * @param selectedImages
	 * @param imageItems
	 * @return
	 */
	protected boolean isSameImageList(List<ImageItem> selectedImages, List<ImageItem> imageItems) {
		// Two null lists count as the same; one null list or different sizes makes them differ.
		boolean result = true;
		if (null == selectedImages && null == imageItems) {
			return result;
		}

		if (null == selectedImages || null == imageItems) {
			result = false;
		} else if (selectedImages.size() != imageItems.size()) {
			result = false;
		} else {
			// Order matters, because items are compared position by position on both the image URL
			// and the local path. For example, the same two images in swapped order compare as
			// different.
			for (int i = 0; i < selectedImages.size(); i++) {
				ImageItem imgItem1 = selectedImages.get(i);
				ImageItem imgItem2 = imageItems.get(i);

				if (!StringUtils.isEqual(imgItem1.getImgUrl(), imgItem2.getImgUrl())
						|| !StringUtils.isEqual(imgItem1.getImagePath(), imgItem2.getImagePath())) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * 将TopicImage列表转换成ImageItem列表
	 *
	 * @param topicImages
	 * @return
	 */
	protected List<ImageItem> toImageItems(List<TopicImage> topicImages) {
		// Each server image becomes an ImageItem flagged as from the server and carrying only its
		// URL; null input gives an empty list.
		List<ImageItem> imageItems = new ArrayList<>();
		if (null != topicImages) {
			for (TopicImage image : topicImages) {
				ImageItem imageItem = new ImageItem();
				imageItem.setFromServer(true);
				imageItem.setImgUrl(image.getImgUrl());
				imageItems.add(imageItem);
			}
		}
		return imageItems;
	}

	/**
	 * 将图片地址的 JSON 数组解析成ImageItem列表，网络地址标记为来自服务器，其余作为本地路径
	 */
	protected List<ImageItem> parseImageItems(String imgsJson) {
		List<ImageItem> imageItems = new ArrayList<>();
		if (!StringUtils.isEmpty(imgsJson)) {
			try {
				// The JSON is read as a list of strings. An entry that is a URL becomes a server
				// image, any other non-empty entry becomes a local path, and empty entries are
				// skipped. Any exception is printed, and the items collected so far are returned.
				List<String> imgs = (List<String>) JsonHelper.getInstance().fromJson(imgsJson, new StringListTypeToken(this).getType());
				if (null != imgs && !imgs.isEmpty()) {
					for (String imgUrl : imgs) {
						if (!StringUtils.isEmpty(imgUrl)) {
							ImageItem imageItem = new ImageItem();
							boolean isUrl = StringUtils.isUrl(imgUrl);
							if (isUrl) {
								imageItem.setFromServer(true);
								imageItem.setImgUrl(imgUrl);
							} else {
								imageItem.setImagePath(imgUrl);
							}
							imageItems.add(imageItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return imageItems;
	}

	/**
	 * 取消编辑，设置结果RESULT_CANCELED并关闭页面
	 */
	protected void cancelEditing() {
		// The result is set before finish so the caller sees a cancel; finish still hands the
		// editor's state to onEditorFinish.
		hideEditorPanel();
		setResult(RESULT_CANCELED);
		finish();
	}
}
