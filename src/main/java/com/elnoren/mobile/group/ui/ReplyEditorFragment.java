/*
 * Hosts a reply composer for a group: a text field with mentions and smileys, a horizontal strip
 * of chosen images, and a footer area that swaps between keyboard, attach menu, smiley panel and
 * voice recorder. Arguments read in onCreateView choose the starting text, images and panel, and
 * setReplyText applies them once the activity is created. Every change to the image selection goes
 * through applyImages, which rebuilds two lists in step and refreshes the adapter, the panels and
 * the counters. Camera, album and gallery results come back through onActivityResult into that
 * same path. Voice recorder callbacks drive a cover view and three flags, and a finished recording
 * becomes an attachment that is submitted at once. Submit and attach actions hand the current
 * content to the ReplySendListener set through setReplyListener, and nothing is sent while no
 * listener is set.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.ui.ChatInputListener2;
import com.elnoren.mobile.chat.ui.SmileyPanelFragment;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.widget.AtToInBlueEditText;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.note.ui.VoiceRecordFragment;
import com.elnoren.util.AppPaths;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplaySize;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also acts as the callback for the VoiceRecordFragment it places in the footer, so the recorder
 * reports start, stop, upload and deletion straight back to this editor.
 */
public class ReplyEditorFragment extends BaseFragment2 implements VoiceRecordFragment.VoiceRecordCallback {

    /**
     * Tag given to the voice recorder fragment, so restoreInputState and onVoiceDeleted can find
     * it again and remove it.
     */
    private static final String voicePanTag = "voice_pan";

    /**
     * The three request codes are distinct values that onActivityResult uses to tell the album or
     * gallery, camera and attach-images results apart.
     */
    private static final int requestSelectImage = 0xFFe1;

    private static final int requestTakePhoto = 0xFFe2;

    private static final int requestAttachImages = 0xFFe3;

    /**
     * The bundle should carry the keys read in onCreateView: hintText, historyText, imageMaxCount,
     * historyImages, isFromMain, group and inputType.
     */
    public static ReplyEditorFragment newInstance(Bundle bundle) {
        ReplyEditorFragment fragment = new ReplyEditorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    Context context;
    GroupDao groupDraftDao;
    private LoaderManager loaderManager;
    private View contentView;

    // rlContainer
    private View rootLayout;

    // btnSelectImage
    private Button selectImageButton;

    // tvImageCount
    private TextView imageCountText;

    /**
     * The adapter was built around displayedItems, so that list is only ever cleared and refilled
     * in place, never reassigned, and each change is followed by a notify call.
     */
    ImageGridAdapter2 imageAdapter;
    /**
     * Holds only real chosen images, in order. displayedItems mirrors it and adds the gallery,
     * take-photo or add tiles that the strip shows.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();
    private List<ImageItem> displayedItems = new ArrayList<>();

    // etReplyText
    private AtToInBlueEditText replyEditText;

    // btnSubmit
    private Button submitButton;

    // rlOperaPanel
    private RelativeLayout operaPanel;

    private FrameLayout footerPanel;

    // rlImagePanel
    private View imagePanel;
    RecyclerView imageRecycler;
    private TextView selectedCountText;
    private TextView selectTipText;

    private String hintText;
    private String historyText;

    // ll_new_picture
    LinearLayout newPictureLayout;
    ImageView newPictureImage;
    /**
     * When non-null, this image is appended to the selection when the new-picture layout is
     * tapped.
     */
    ImageItem pendingImage;

    // btn_smilies
    private Button smileyButton;

    // state flags

    private boolean defaultPanelShown;
    /**
     * Whether the editor was opened from the main screen. With no history images it decides
     * defaultPanelShown, so an empty selection opens the attach menu instead of the image strip.
     */
    private boolean fromMain = false;
    /**
     * Chooses the starting panel in setReplyText: 0 keyboard, 1 image strip or attach menu, 2
     * keyboard with the image button made unclickable, 3 smiley panel. removeImage feeds
     * panelState back into it to rebuild the current panel.
     */
    private int inputType;

    // image loaders

    private ImageLoader2 imageLoader;
    private ImageDisplaySize thumbnailLoader;
    private DisplayOptions imageOptions;

    // cover

    private View coverView;

    // tvUploading

    private TextView uploadingText;
    /**
     * Set while a recording is being uploaded or recorded. A tap on the root container then asks
     * for confirmation instead of leaving the editor.
     */
    private boolean voiceUploading = false;
    private boolean voiceRecording = false;
    /**
     * Tells restoreInputState whether the footer currently holds the recorder, so a tap on the
     * image button swaps to the attach menu instead of hiding the footer.
     */
    private boolean voicePanelShown = false;

    private AttachMenuFragment attachMenu;

    private SmileyPanelFragment smileyPanel;

    private Group group;

    // handlers

    private Handler handler = new Handler();

    /**
     * Fixed tiles kept as single instances, so the same gallery, take-photo and add entries are
     * re-added whenever the strip is rebuilt.
     */
    private ImageItem takePhotoItem = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_TAKE_PHOTO.ordinal());
    private ImageItem galleryItem = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_GALLERY.ordinal());
    private ImageItem addItem = new ImageItem(ImageItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal());
    /**
     * Records which footer is active: 0 keyboard, 1 image strip, 2 attach menu, 3 smileys.
     * restoreInputState reads it so that a tap on the image button while smileys show opens the
     * attach menu rather than closing the footer.
     */
    private int panelState;

    /**
     * Sets up the draft DAO, image loader and thumbnail size before any view exists. The DAO is
     * released again in onDestroy.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        groupDraftDao = GroupDao.getInstance();
        groupDraftDao.init(getActivity());
        imageLoader = ImageLoader2.getInstance();
        initImageOptions();
        // 68 dp is converted to pixels for the current screen density and used for both sides of a
        // square thumbnail.
        int sizeInDP = DensityUtils.dp2px(context, 68.0F);
        thumbnailLoader = new ImageDisplaySize(sizeInDP, sizeInDP);
        loaderManager = this.hostActivity.getSupportLoaderManager();
    }

    /**
     * Decodes as RGB_565, which takes two bytes per pixel instead of four for ARGB_8888, and
     * caches in memory only. Images that fail to load show the no-pictures drawable.
     */
    private void initImageOptions() {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        imageOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setFailImage(R.drawable.plugin_camera_no_pictures)
                .setCacheInMemory(true)
                .setCacheOnDisk(false)
                .setDecodingOptions(decodeOptions)
                .build();
    }

    // image items

    private int maxImageCount = 9;
    private int defaultMaxCount = 9;
    private ArrayList<ImageItem> historyImages;
    private ArrayList<Attachment> attachments = new ArrayList<>();


    /**
     * Reads all arguments before inflating, because bindViews uses maxImageCount for the first
     * counter text.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取参数
        Bundle args = getArguments();
        hintText = args.getString("hintText");
        historyText = args.getString("historyText");
        // Bundle.getInt returns 0 for a missing key, so the stored limit of 9 is always replaced
        // here.
        maxImageCount = args.getInt("imageMaxCount");
        historyImages = (ArrayList<ImageItem>) args.getSerializable("historyImages");
        fromMain = args.getBoolean("isFromMain");
        // When history images are present, defaultPanelShown is false, so the image button opens
        // the image strip. Otherwise it follows fromMain.
        if (historyImages != null && historyImages.size() > 0) {
            defaultPanelShown = false;
        } else {
            defaultPanelShown = fromMain;
        }
        group = args.getParcelable("group");
        inputType = args.getInt("inputType");
        View view = inflater.inflate(R.layout.fragment_reply_editor, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The reply text is filled here, not in onCreateView, because setReplyText opens panels
     * through getActivity's fragment manager and keyboard calls.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initReplyText();
    }

    /**
     * Every click target shares one ReplyClickListener type, which branches on view id.
     * resetImages runs last because it needs the adapter and counter views bound above.
     */
    private void bindViews(View view) {
        contentView = view.findViewById(com.elnoren.share.R.id.content_view);
        rootLayout = view.findViewById(com.elnoren.reader.R.id.rlContainer);
        rootLayout.setOnClickListener(new ReplyClickListener());
        selectImageButton = view.findViewById(R.id.btnSelectImage);
        selectImageButton.setOnClickListener(new ReplyClickListener());
        imageCountText = view.findViewById(R.id.tvImageCount);
        imageCountText.setVisibility(View.GONE);
        replyEditText = view.findViewById(R.id.etReplyText);
        bindEditText(replyEditText);
        replyEditText.requestFocus();
        submitButton = view.findViewById(com.fanzhou.core.R.id.btnSubmit);
        submitButton.setOnClickListener(new ReplyClickListener());
        submitButton.setEnabled(false);

        // 底部相册
        imagePanel = view.findViewById(R.id.rlImagePanel);
        // 设置横向
        imageRecycler = view.findViewById(R.id.rvSelectedImage);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);

        imageAdapter = new ImageGridAdapter2(context, displayedItems);
        imageRecycler.setAdapter(imageAdapter);
        imageAdapter.setListener(new ImageGridHandler());
        // 横向显示数量
        selectedCountText = view.findViewById(R.id.tvSelectedCount);
        // Shows the starting 0 of the limit, for example "0/9", until refreshCounter replaces it.
        selectedCountText.setText("0/" + maxImageCount);

        // 选择提示
        selectTipText = view.findViewById(R.id.tvSelectTip);
        selectTipText.setText("还可以选择图片");

        // 新图片层
        newPictureLayout = view.findViewById(R.id.ll_new_picture);
        newPictureLayout.setOnClickListener(new ReplyClickListener());
        newPictureImage = view.findViewById(R.id.img_new_picture);

        operaPanel = view.findViewById(R.id.rlOperaPanel);

        // 网盘、文件等附加
        attachMenu = new AttachMenuFragment();
        attachMenu.setOperationListener(new AttachOptionListener());

        // 表情
        smileyPanel = new SmileyPanelFragment();
        smileyButton = view.findViewById(R.id.btn_smilies);
        smileyButton.setOnClickListener(new ReplyClickListener());
        smileyPanel.setOnSmileSelectListener(new SmileSelectListener(this));

        // 语音
        uploadingText = view.findViewById(R.id.tvUploading);
        coverView = view.findViewById(R.id.cover);
        coverView.setVisibility(View.GONE);
        // Setting a click listener, even a null one, makes the view clickable. The cover therefore
        // takes taps meant for the views under it while a recording is in progress.
        coverView.setOnClickListener(null);

        // 重置图片状态
        resetImages();
    }

    /**
     * The "[del]" expression is turned into a synthetic delete key press so it erases like the
     * keyboard would. Any other expression becomes a smiley span at the cursor, or is appended
     * when the cursor is negative or at the end. Any exception is swallowed, so a failed insert
     * leaves the text unchanged.
     */
    void insertSmiley(SmileUtils.Expression expression) {
        try {
            if (!"[del]".equals(expression.text)) {
                int index = replyEditText.getSelectionStart();
                Spannable smileySpan = SmileUtils.getSmiledText(activity, expression);
                Editable editable = replyEditText.getEditableText();
                if (index < 0 || index >= editable.length()) {
                    editable.append(smileySpan);
                } else {
                    editable.insert(index, smileySpan);
                }
            } else {
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                replyEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passing null makes setReplyText fall back to historyText from the arguments.
     */
    private void initReplyText() {
        setReplyText((Spannable) null);
    }

    /**
     * Text comes first from the given span, then from historyText with smileys rendered, else
     * empty. History images are applied next without opening the strip, and then inputType picks
     * the footer. Any inputType other than 0 to 3 sets only text and images.
     */
    private void setReplyText(Spannable imagesHistory) {
        replyEditText.setHint(hintText);
        if (imagesHistory != null && !StringUtils.isEmpty(imagesHistory.toString())) {
            replyEditText.setText(imagesHistory);
        } else {
            if (historyText != null && !StringUtils.isEmpty(historyText)) {
                Spannable ss = SmileUtils.getSmiledText(getActivity(), historyText);
                replyEditText.setText(ss);
            } else {
                replyEditText.setText("");
            }
        }
        // With false, a non-empty history selection hides the image panel and shows the keyboard.
        // The inputType branch below may then replace that.
        applyImages(historyImages, false);
        if (inputType == 1) {
            if (defaultPanelShown) {
                // showAttachPanel sets panelState to 2, but the assignment after this branch
                // leaves it at 1 either way.
                showAttachPanel();
            } else {
                showInputPanel(true);
            }
            panelState = 1;
        } else if (inputType == 0) {
            showInputPanel(false);
            panelState = 0;
        } else if (inputType == 2) {
            showInputPanel(false);
            panelState = 2;
            selectImageButton.setClickable(false);
        } else if (inputType == 3) {
            showSmileyPanel();
        }
    }

    /**
     * updatePanels hides operaPanel, so the VISIBLE call has to come after it. Otherwise the
     * smiley footer would stay hidden.
     */
    public void showSmileyPanel() {
        panelState = 3;
        updatePanels(true, false);
        voicePanelShown = false;
        hideKeyboard();
        operaPanel.setVisibility(View.VISIBLE);
        imagePanel.setVisibility(View.GONE);
        FragmentTransaction ta = getActivity().getSupportFragmentManager().beginTransaction();
        ta.replace(R.id.fl_footer_panel, smileyPanel).commitAllowingStateLoss();
    }

    /**
     * Clears selectedItems without touching displayedItems or the counter. showInputPanel(true)
     * starts a recent-picture load and hides operaPanel, so operaPanel is made visible again
     * afterwards.
     */
    private void showAttachPanel() {
        panelState = 2;
        voicePanelShown = false;
        showInputPanel(true);
        hideKeyboard();
        selectedItems.clear();
        operaPanel.setVisibility(View.VISIBLE);
        imagePanel.setVisibility(View.GONE);
        FragmentTransaction ta = getActivity().getSupportFragmentManager().beginTransaction();
        ta.replace(R.id.fl_footer_panel, attachMenu).commitAllowingStateLoss();
    }

    /**
     * Puts the strip back to its empty state of a gallery tile followed by a take-photo tile, then
     * refreshes the counter and the send button.
     */
    private void resetImages() {
        selectedItems.clear();
        displayedItems.clear();
        displayedItems.add(galleryItem);
        displayedItems.add(takePhotoItem);
        imageAdapter.notifyDataSetChanged();
        refreshCounter();
    }

    /**
     * For example, with 3 of 9 selected the badge reads "3", the counter "3/9", and the tip is the
     * one shown while more may be chosen. At 9 of 9 the other tip is shown. It ends by re-checking
     * the send button.
     */
    private void refreshCounter() {
        int counter = getSelectedCount();
        if (counter == 0) {
            imageCountText.setVisibility(View.GONE);
            imageCountText.setText("");
        } else {
            imageCountText.setText(counter + "");
            imageCountText.setVisibility(View.VISIBLE);
        }
        selectedCountText.setText(counter + "/" + maxImageCount);
        if (counter < maxImageCount) {
            selectTipText.setText("还可以选择图片");
        } else {
            selectTipText.setText("不能再选择图片了");
        }
        updateSendButton();
    }

    /**
     * Enabled when the trimmed text is non-empty or at least one image is chosen. Text of only
     * spaces with no images leaves it disabled.
     */
    protected void updateSendButton() {
        int counter = getSelectedCount();
        String input = replyEditText.getText().toString().trim();
        if (input.length() > 0 || counter > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }

    /**
     * Returns a new list. applyImages clears selectedItems before copying from its argument, so
     * passing selectedItems itself would empty the selection.
     */
    public List<ImageItem> getSelectedImages() {
        List<ImageItem> result = new ArrayList<>();
        result.addAll(selectedItems);
        return result;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Appends, then rebuilds both lists. If this pushes past maxImageCount, applyImages keeps the
     * first maxImageCount, so the new image is the one dropped.
     */
    private void addImage(ImageItem item) {
        selectedItems.add(selectedItems.size(), item);
        setImages(getSelectedImages());
    }

    private void setImages(List<ImageItem> items) {
        applyImages(items, true);
    }

    /**
     * Null leaves everything as it is, and an empty list resets to the two start tiles. Otherwise
     * up to maxImageCount items are copied into both lists, and the add tile is appended while
     * there is room. With a limit of 9, three images give four entries, while twelve images give
     * nine entries and no add tile.
     */
    private void applyImages(List<ImageItem> items, boolean refreshInputPanel) {
        if (items != null) {
            if (items.isEmpty()) {
                resetImages();
            } else {
                selectedItems.clear();
                displayedItems.clear();
                if (items.size() <= maxImageCount) {
                    selectedItems.addAll(items);
                    displayedItems.addAll(items);
                } else {
                    selectedItems.addAll(items.subList(0, maxImageCount));
                    displayedItems.addAll(items.subList(0, maxImageCount));
                }
                if (displayedItems.size() < maxImageCount) {
                    displayedItems.add(addItem);
                }
                imageAdapter.notifyDataSetChanged();
                updatePanels(refreshInputPanel, true);
                refreshCounter();
                // Posted with a 200 ms delay, so the scroll runs after the adapter notify and
                // panel changes above have been handled.
                handler.postDelayed(new ScrollToBottomTask(this), 200L);
            }
        }
    }

    /**
     * The touch listener and text watcher are separate classes that get this fragment. The watcher
     * is the usual place where updateSendButton would follow typing.
     */
    private void bindEditText(AtToInBlueEditText blueText) {
        blueText.setOnTouchListener(new TouchDismissListener(this));
        blueText.addTextChangedListener(new ReplyTextWatcher(this));
    }

    private final class ReplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // While recording or uploading, a tap on the root asks first. Otherwise the content
            // and images go to the host activity.
            if (id == com.elnoren.reader.R.id.rlContainer) {
                if (voiceRecording || voiceUploading) {
                    confirmDiscard();
                } else {
                    onEditorClick();
                }
            } else if (id == R.id.btnSelectImage) {
                restoreInputState();
            } else if (id == com.fanzhou.core.R.id.btnSubmit) {
                submitReply();
            } else if (id == R.id.ll_new_picture) {
                addPendingImage();
                newPictureLayout.setVisibility(View.GONE);
            } else if (id == R.id.btn_smilies) {
                showSmileyPanel();
            }
        }
    }

    /**
     * The uploading message is checked first, so it wins when both flags are set. Cancel only
     * closes the dialog, and confirm hands control to DialogConfirmListener.
     */
    public void confirmDiscard() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        if (voiceUploading) {
            dialog.setMessage("录音未上传，是否放弃上传？");
        } else {
            dialog.setMessage("录音未完成，是否放弃录音？");
        }
        dialog.setNegativeButton(io.vov.vitamio.R.string.cancel, (DialogInterface.OnClickListener) null)
                .setPositiveButton(R.string.ok, new DialogConfirmListener(this));
        dialog.show();
    }


    private void addPendingImage() {
        if (pendingImage != null) {
            addImage(pendingImage);
        }
    }

    /**
     * Builds a full-screen, focusable popup with take-photo, choose-image and cancel buttons,
     * centred over the root layout. It is registered with PopupManager, and each listener gets the
     * window so it can close it.
     */
    private void showImageOptions() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View windowView = inflater.inflate(R.layout.pw_group_avatar_options, null);
        final PopupWindow window = new PopupWindow(windowView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(io.vov.vitamio.R.color.transparent)));
        window.setOutsideTouchable(false);
        window.setAnimationStyle(com.fanzhou.core.R.style.popup_window);
        windowView.findViewById(com.fanzhou.bookstore.R.id.viewContainer).setOnClickListener(
                new PopupDismissListener2(this, window));
        window.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(window);
        Button takePhoto = windowView.findViewById(R.id.btnTakePhoto);
        takePhoto.setOnClickListener(new TakePhotoClickListener(this, window));
        Button selectImage = windowView.findViewById(R.id.btnSelectImage);
        selectImage.setOnClickListener(new SelectImageClickListener(this, window));
        windowView.findViewById(R.id.llPreview).setVisibility(View.GONE);
        windowView.findViewById(io.vov.vitamio.R.id.btnCancel).setOnClickListener(new PopupCancelListener(this, window));
    }

    /**
     * Sends a copy of the current selection and the tapped adapter position. The result comes back
     * under the same request code as the album and replaces the selection.
     */
    private void openGallery(int position) {
        Intent intent = new Intent();
        intent.setClass(context, AlbumGalleryActivity.class);
        ArrayList<ImageItem> selectedList = new ArrayList<>();
        selectedList.addAll(getSelectedImages());
        intent.putExtra("selectedBmp", selectedList);
        intent.putExtra("position", position);
        startActivityForResult(intent, requestSelectImage);
    }


    /**
     * The album gets the current selection and the limit. Its returned list replaces the selection
     * in onActivityResult.
     */
    final void openAlbum() {
        Intent intent = new Intent();
        intent.setClass(context, AlbumActivity.class);
        intent.putExtra("selectedBmp",(ArrayList)getSelectedImages());
        intent.putExtra("imgMaxSize",maxImageCount);
        startActivityForResult(intent, requestSelectImage);
    }

    /**
     * Stays set from takePhoto until the camera result arrives, because the result intent is not
     * read for the image path.
     */
    private File captureFile;

    /**
     * Refuses once the limit is reached. Otherwise it creates the topicimg folder under the app
     * base directory, names the file by the current time in milliseconds, and asks the camera app
     * to write the full image there.
     */
    final void takePhoto() {
        if (getSelectedCount() >= maxImageCount) {
            ToastUtils.showText(activity, "亲，您添加的图片数量已经达到限制了哦~");
        } else {
            File dir = new File(AppPaths.BASE_DIR, "topicimg");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            captureFile = new File(dir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(captureFile));
            startActivityForResult(intent, requestTakePhoto);
        }
    }

    /**
     * Routes the strip's tile actions: the gallery tile opens the choice popup, the camera tile
     * takes a photo, an image opens the gallery at its position, and its delete mark removes it.
     */
    private final class ImageGridHandler implements ImageGridAdapter2.ImageActionListener {

        @Override
        public void onGalleryRequested() {
            showImageOptions();
        }

        @Override
        public void onCameraRequested() {
            takePhoto();
        }

        @Override
        public void onImageClicked(ImageGridAdapter2.SelectedImageHolder image) {
            openGallery(image.getAdapterPosition());
        }

        @Override
        public void onDeleteClicked(ImageGridAdapter2.SelectedImageHolder image) {
            removeImage(image);
        }
    }

    /**
     * A position of -1 means the holder is no longer bound, so nothing is removed. The same
     * position indexes both lists, then the counter is refreshed.
     */
    private void removeImage(ImageGridAdapter2.SelectedImageHolder image) {
        if (image.getAdapterPosition() != -1) {
            selectedItems.remove(image.getAdapterPosition());
            displayedItems.remove(image.getAdapterPosition());
            imageAdapter.notifyItemRemoved(image.getAdapterPosition());
            refreshCounter();
            int count = getSelectedCount();
            // Removing the last image restores the empty strip and clears the history images. The
            // current text is then replayed through setReplyText with inputType set to panelState,
            // so the active panel is rebuilt.
            if (count == 0) {
                defaultPanelShown = fromMain;
                resetImages();
                String content = replyEditText.getText().toString();
                // update history
                if (historyImages != null) {
                    historyImages.clear();
                }
                // update reply text
                Spannable ss = SmileUtils.getSmiledText(getActivity(), content);
                inputType = panelState;
                setReplyText(ss);
            } else if (count < maxImageCount) {
                // Equal sizes mean the strip was full and had no add tile. With a limit of 9,
                // removing one of 9 leaves 8 images and 8 entries, so the add tile is appended for
                // 9 entries.
                if (count == displayedItems.size()) {
                    displayedItems.add(displayedItems.size(), addItem);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestSelectImage) {
            // A null list is treated as empty, and an empty list resets the strip through
            // setImages. A non-empty one turns off defaultPanelShown and shows the image panel
            // first.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<ImageItem> selected = (ArrayList) data.getSerializableExtra("selectedBmp");
                if (selected == null) {
                    selected = new ArrayList<>();
                }
                if (selected.size() > 0) {
                    defaultPanelShown = false;
                    imagePanel.setVisibility(View.VISIBLE);
                }
                setImages(selected);
            }
        } else if (requestCode == requestTakePhoto) {
            // The photo is read from captureFile, not from data. It is added only if the camera
            // actually wrote the file, and the field is then cleared so a later result cannot add
            // it twice.
            if (resultCode == Activity.RESULT_OK) {
                if (captureFile != null && captureFile.exists()) {
                    String path = captureFile.toString();
                    ImageItem result = new ImageItem();
                    result.setImagePath(path);
                    addImage(result);
                    defaultPanelShown = false;
                    captureFile = null;
                }
            }
        } else if (requestCode == requestAttachImages) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    ArrayList<ImageItem> items = (ArrayList) data.getSerializableExtra("selectedImages");
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    setImages(items);
                }
            }
        }
    }

    /**
     * With true, recent pictures reload and the keyboard hides. With false, the image and
     * new-picture views hide and the keyboard opens. operaPanel is hidden in both cases.
     */
    void showInputPanel(boolean refreshImages) {
        updatePanels(refreshImages, true);
    }

    /**
     * The second flag only matters when the first is true: it chooses between loading recent
     * pictures and just hiding the new-picture layout. operaPanel always ends up GONE, so callers
     * that want a footer set it VISIBLE afterwards.
     */
    private void updatePanels(boolean refreshImages, boolean updateLayouts) {
        if (refreshImages) {
            if (updateLayouts) {
                loadImagesAsync();
            } else {
                newPictureLayout.setVisibility(View.GONE);
            }
            hideKeyboard();
        } else {
            newPictureLayout.setVisibility(View.GONE);
            imagePanel.setVisibility(View.GONE);
            showKeyboard();
        }
        operaPanel.setVisibility(View.GONE);
    }

    /**
     * Starts a new RecentPictureTask on each call. The task gets this fragment, so its results
     * reach the editor later, off this call path.
     */
    private void loadImagesAsync() {
        RecentPictureTask task = new RecentPictureTask(this);
        task.execute();
    }

    /**
     * Sorts the given list in place with a comparator that is given this fragment.
     */
    private void sortImages(List<ImageItem> pictures) {
        Collections.sort(pictures, new TokenTimeComparator(this));
    }

    /**
     * Drops any recorder fragment and the cover first. With no images and defaultPanelShown, it
     * toggles the attach menu: the recorder footer is swapped for the menu, a visible non-smiley
     * footer is hidden, and a hidden or smiley footer opens the menu. Every other case goes to
     * refreshImagePanel.
     */
    private void restoreInputState() {
        coverView.setVisibility(View.GONE);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(voicePanTag);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        if (getSelectedCount() == 0) {
            if (defaultPanelShown) {
                imagePanel.setVisibility(View.GONE);
                if (operaPanel.getVisibility() == View.VISIBLE && panelState != 3) {
                    if (voicePanelShown) {
                        showAttachPanel();
                    } else {
                        operaPanel.setVisibility(View.GONE);
                        newPictureLayout.setVisibility(View.GONE);
                    }
                } else {
                    showAttachPanel();
                }
            } else {
                refreshImagePanel();
            }
        } else {
            // show image
            refreshImagePanel();
        }
    }

    /**
     * Acts as a toggle. If the strip is visible, it closes it, opening the keyboard only when real
     * images exist, because gallery, camera and add tiles do not count. If the strip is hidden, it
     * loads recent pictures, shows the strip and hides the keyboard and footer. Any selection is
     * re-applied from a copy.
     */
    private void refreshImagePanel() {
        panelState = 1;
        if (imagePanel.getVisibility() == View.VISIBLE) {
            int imageCount = 0;
            for (ImageItem item : displayedItems) {
                if (item.getSelectType() == ImageItem.SELECT_TYPE.SELECT_TYPE_IMAGE.ordinal()) {
                    imageCount += 1;
                }
            }
            if (imageCount > 0) {
                showInputPanel(false);
            } else {
                imagePanel.setVisibility(View.GONE);
            }
            newPictureLayout.setVisibility(View.GONE);
        } else {
            loadImagesAsync();
            imagePanel.setVisibility(View.VISIBLE);
            operaPanel.setVisibility(View.GONE);
            replyEditText.clearFocus();
            hideKeyboard();
            int counter = getSelectedCount();
            if (counter > 0) {
                List<ImageItem> images = new ArrayList<>();
                images.addAll(getSelectedImages());
                setImages(images);
            }
        }
    }

    private ReplySendListener replyListener;

    /**
     * Does nothing while no listener is set. The button is disabled before the call, and only
     * updateSendButton, through refreshSubmitState or clearInput, enables it again. The listener
     * gets the attachments field itself, not a copy.
     */
    private void submitReply() {
        if (replyListener != null) {
            disableSubmit();
            replyListener.onSubmit(
                    replyEditText.getReplyContent().trim(),
                    replyEditText.getAtToNameJsonString(),
                    replyEditText.getRemindList(),
                    getSelectedImages(),
                    attachments);
        }
    }

    private void disableSubmit() {
        submitButton.setEnabled(false);
    }

    public void refreshSubmitState() {
        updateSendButton();
    }

    /**
     * attachments is replaced rather than cleared, so a list already handed to the listener keeps
     * its contents.
     */
    public void clearInput() {
        selectedItems.clear();
        attachments = new ArrayList<>();
        resetImages();
        showInputPanel(false);
        replyEditText.setText("");
        replyEditText.setHint(hintText);
        updateSendButton();
        hideKeyboard();
    }

    /**
     * Only a host of type ReplyEditorActivity receives the content. Other hosts get nothing from a
     * tap on the root.
     */
    protected void onEditorClick() {
        if(getActivity() instanceof ReplyEditorActivity) {
            ReplyEditorActivity editorActivity = (ReplyEditorActivity)getActivity();
            editorActivity.onImagesReady(replyEditText.getReplyContent(), getSelectedImages());
        }
    }

    /**
     * Dispatches attach-menu choices by their string resource id. Photo, album and voice are
     * handled here, and every other choice forwards the current text, mentions, reminders, image
     * copy and attachments to the matching listener method. Any choice hides the new-picture
     * layout.
     */
    private class AttachOptionListener implements ChatInputListener2 {

        @Override
        public void onPageSelected(int pageId) {
            if (pageId == R.string.attach_take_pic) {
                takePhoto();
            } else if (pageId == R.string.attach_picture) {
                openAlbum();
            } else if (pageId == R.string.attach_note) {
                if (replyListener != null) {
                    replyListener.onAttachNote(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_my) {
                if (replyListener != null) {
                    replyListener.onAttachMy(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_qa) {
                if (replyListener != null) {
                    replyListener.onAttachQa(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_live) {
                if (replyListener != null) {
                    replyListener.onAttachLive(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_sign_in) {
                if (replyListener != null) {
                    replyListener.onAttachSignIn(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_red_packet) {
                if (replyListener != null) {
                    replyListener.onAttachRedPacket(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_grouplist) {
                if (replyListener != null) {
                    replyListener.onAttachGroupList(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_wechat) {
                if (replyListener != null) {
                    replyListener.onAttachWechat(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_yun_pan) {
                if (replyListener != null) {
                    replyListener.onAttachYunPan(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_remind) {
                if (replyListener != null) {
                    replyListener.onAttachRemind(
                            replyEditText.getReplyContent().trim(),
                            replyEditText.getAtToNameJsonString(),
                            replyEditText.getRemindList(),
                            getSelectedImages(),
                            attachments);
                }
            } else if (pageId == R.string.attach_voice) {
                // The voice entry opens the recorder instead of calling onAttachVoice, so that
                // listener method is never called from this menu.
                showVoicePanel();
            }
            if (newPictureLayout.getVisibility() == View.VISIBLE) {
                newPictureLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onSendText(CharSequence cs) {
            return false;
        }

        @Override
        public void onSmileSelected(SmileUtils.Expression expression) {

        }

        @Override
        public void onInputCleared() {

        }
    }

    /**
     * Goes through the application context's input method service and the edit text's window
     * token, so it works whichever view has focus.
     */
    protected void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(replyEditText.getWindowToken(), 0);
    }

    protected void showKeyboard() {
        replyEditText.requestFocus();
        InputMethodManager manager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first because showSoftInput acts on the view that holds focus.
        manager.showSoftInput(replyEditText, 0x0002);
    }

    public void setReplyListener(ReplySendListener listener) {
        this.replyListener = listener;
    }

    public String getReplyContent() {
        return replyEditText.getReplyContent().trim();
    }

    public String getAtToNameJson() {
        return replyEditText.getAtToNameJsonString();
    }


    /**
     * Every method gets the same five values that submitReply and the attach menu collect: trimmed
     * text, mention JSON, reminder list, a copy of the images and the attachments list.
     */
    public interface ReplySendListener {
        void onSubmit(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachTakePic(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachPicture(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachNote(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachMy(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachQa(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachLive(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachSignIn(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachRedPacket(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachGroupList(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachWechat(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachRemind(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachVoice(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
        void onAttachYunPan(String content, String atToNames, List<AtToInfo> remindList, List<ImageItem> images, List<Attachment> attachments);
    }



    /**
     * Releases the DAO obtained in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        groupDraftDao.release();
    }


    /** The editor has left its screen, or the screen is closing: late results are dropped. */
    final boolean isEditorFinishing() {
        return !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    private void addAttachment(Attachment att) {
        attachments.add(att);
    }


    /**
     * Puts the recorder in the footer under the voice tag and marks voicePanelShown, which
     * restoreInputState checks. The commit allows state loss, so the swap still happens after
     * state is saved.
     */
    public void showVoicePanel() {
        hideKeyboard();
        operaPanel.setVisibility(View.VISIBLE);
        imagePanel.setVisibility(View.GONE);
        VoiceRecordFragment recordFragment = new VoiceRecordFragment();
        recordFragment.setListener(this);
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_footer_panel, recordFragment, voicePanTag)
                .commitAllowingStateLoss();
        voicePanelShown = true;
    }

    /**
     * Hands control back to restoreInputState after clearing the recording flag, which also
     * removes the recorder fragment.
     */
    @Override
    public void onRecordRequested() {
        voiceRecording = false;
        restoreInputState();
    }

    /**
     * Clears all voice state and UI first, then removes the recorder. restoreInputState would also
     * remove it, but finds it already gone.
     */
    @Override
    public void onVoiceDeleted() {
        voiceRecording = false;
        voiceUploading = false;
        voicePanelShown = false;
        uploadingText.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag(voicePanTag);
        if (fragment != null) {
            getActivity().getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        restoreInputState();
    }

    /**
     * From here the cover stays up and root taps warn about the upload, until onVoiceReady,
     * onVoiceDeleted or onUploadFailed clears it.
     */
    @Override
    public void onRecordStopped() {
        voiceUploading = true;
        coverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadStarted() {
        uploadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStarted() {
        voiceRecording = true;
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * A null attachment still triggers a submit, carrying only text and images. Voice flags are
     * reset after submitReply, so the submit sees voiceUploading still true.
     */
    @Override
    public void onVoiceReady(Attachment attachment) {
        if (attachment != null) {
            addAttachment(attachment);
        }
        submitReply();
        voiceRecording = false;
        voiceUploading = false;
        voicePanelShown = false;
        uploadingText.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Leaves voiceUploading as it was, so a later tap on the root may still ask to give up the
     * upload.
     */
    @Override
    public void onUploadFailed() {
        voiceRecording = false;
        voicePanelShown = false;
        uploadingText.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
    }
}
