/*
 * Lets the user pick a destination folder for the resources being moved, walk into nested folders
 * and back up, and, outside group mode, create a new folder on a second panel. setResources either
 * keeps the flat list allResources and calls refreshList, or, given null, starts a
 * ResourceLoadTask with a FolderLoadTask listener bound to this dialog; setGroupFolders switches
 * to GroupFolder entries instead. refreshList rebuilds the FolderSelectAdapter for
 * currentFolderId, and OK hands the adapter's selected row to onItemSelected, which reports it to
 * the FolderSelectedListener. setResources or setGroupFolders must run before OK is pressed, since
 * folderAdapter is only made in refreshList.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.resource.ActionSheetDialog;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.rss.prefs.RssPrefs;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.core.R;
import com.fanzhou.util.CommonUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动文件夹
 */
public class FolderMoveDialog extends Dialog implements View.OnClickListener {
    /**
     * These are dialogType values; switchPanel compares against TYPE_CREATE to decide whether the
     * folder type choice appears.
     */
    private static final int TYPE_CREATE = 1;
    private static final int TYPE_MOVE = 2;
    /**
     * These are passed as slideDir to animateSwitch; SlideRunnable reads the value to pick which
     * panel rotates in.
     */
    public static final int SLIDE_MOVE_LAYOUT = 2;
    public static final int SLIDE_CREATE_LAYOUT = 3;
    public static final int MODE_NONE = 0;
    /**
     * Milliseconds for each half of the flip, so a full switch through animateSwitch and
     * SlideRunnable takes 2 × 120 = 240 ms.
     */
    private static int animDuration = 120;
    /**
     * When true, the list holds GroupFolder entries and the create-panel views are never looked
     * up, so they stay null; setGroupFolders sets it to true.
     */
    boolean groupMode;
    Context context;
    private boolean readOnly;
    /**
     * The resources being moved; isMoveAllowed and canMoveInto test targets against them, and null
     * or empty means no restriction.
     */
    private List<Resource> selectedResources;

    private TextView titleView;
    private Button okButton;
    private Button cancelButton;
    private ListView folderListView;

    private Button leftButton;
    private Button rightButton;
    View waitView;
    private RelativeLayout containerLayout;

    private RelativeLayout moveLayout;

    private RelativeLayout createFolderLayout;
    private Button createLeftButton;
    private TextView createTitleView;
    private Button createRightButton;
    private EditText folderNameEdit;

    private RelativeLayout privateLayout;
    private RelativeLayout publicLayout;
    private RelativeLayout friendLayout;
    private RadioGroup folderTypeGroup;
    private ImageView deleteButton;

    private FolderSelectedListener folderSelectedListener;
    ActionCallback actionCallback;

    /**
     * The share type sent with a new folder; it starts at 0 and setCurrentFolder copies it from
     * the folder being entered.
     */
    int shareType = 0;
    /**
     * A flat list of folder resources across all levels: a resource's getCfid() is the folder that
     * contains it, while the cfid in its FolderInfo is its own id, and listing, parent lookup and
     * move checks all rely on that split.
     */
    List<Resource> allResources = new ArrayList<>();
    /**
     * Rows shown outside group mode: the head entry for the current level followed by its child
     * folders.
     */
    List<Resource> displayResources = new ArrayList<>();
    FolderSelectAdapter folderAdapter;
    private List<GroupFolder> groupFolders;
    /**
     * -1 is the top level, and onBackPressed closes the dialog once it is reached.
     */
    long currentFolderId = -1;
    private long targetFolderId = -1;
    /**
     * The chosen adapter row, or -1 for none; refreshList resets it, so a choice never carries
     * over to another level.
     */
    private int selectedIndex;

    private int dialogType;

    /**
     * The center of containerLayout, computed in animateSwitch and reused by SlideRunnable so both
     * halves of the flip turn about the same point.
     */
    private float pivotX;
    private float pivotY;

    public FolderMoveDialog(Context context, boolean groupMode) {
        this(context, groupMode, false);
    }

    public FolderMoveDialog(Context context, boolean groupMode, boolean readOnly) {
        this(context, groupMode, readOnly, null);
    }

    /**
     * Views are bound here, so the title setters and listener setters can be used as soon as the
     * dialog is built.
     */
    public FolderMoveDialog(Context context, boolean groupMode, boolean readOnly, List<Resource> selectedResources) {
        super(context, R.style.customer_dialog);
        this.context = context;
        this.groupMode = groupMode;
        this.readOnly = readOnly;
        this.selectedResources = selectedResources;
        initViews();
    }

    public FolderMoveDialog(Context context, boolean groupMode, boolean readOnly, List<Resource> selectedResources, int dialogType) {
        super(context, R.style.customer_dialog);
        this.context = context;
        this.groupMode = groupMode;
        this.readOnly = readOnly;
        this.selectedResources = selectedResources;
        initViews();
        this.dialogType = dialogType;
    }

    protected FolderMoveDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }
    /**
     * Binds views from move_folder_layout2. The create panel, radio group, wait view and clear
     * button are bound only outside group mode, so switchPanel, toggleKeyboard and submitNewFolder
     * need groupMode to have been false at construction.
     */
    private void initViews() {
        super.setContentView(com.elnoren.mobile.jiaxingshilib.R.layout.move_folder_layout2);

        titleView = (TextView) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvMoveTitle);
        folderListView = (ListView) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.listView);
        okButton = (Button) this.findViewById(io.vov.vitamio.R.id.btnOk);
        cancelButton = (Button) this.findViewById(io.vov.vitamio.R.id.btnCancel);
        leftButton = (Button) this.findViewById(R.id.btnLeft);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        if (!groupMode) {
            rightButton = (Button) this.findViewById(R.id.btnRight);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);

            containerLayout = (RelativeLayout) this.findViewById(com.elnoren.reader.R.id.rlContainer);
            moveLayout = (RelativeLayout) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlMoveLayout);

            createFolderLayout = (RelativeLayout) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rlCreateFolderLayout);
            createLeftButton = (Button) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnCreateLeft);
            createTitleView = (TextView) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.tvCreateTitle);
            createRightButton = (Button) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.btnCreateRight);
            folderNameEdit = (EditText) this.findViewById(com.elnoren.mobile.jiaxingshilib.R.id.etCreateFolder);

            privateLayout = findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rl_private);
            publicLayout = findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rl_public);
            friendLayout = findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rl_friend);
            folderTypeGroup = findViewById(com.elnoren.mobile.jiaxingshilib.R.id.rgFolderType);
            waitView = findViewById(io.vov.vitamio.R.id.pbWait);
            deleteButton = findViewById(com.elnoren.mobile.jiaxingshilib.R.id.iv_delete);


            createRightButton.setText("保存");

            createLeftButton.setOnClickListener(this);
            createRightButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

            privateLayout.setOnClickListener(this);
            publicLayout.setOnClickListener(this);
            friendLayout.setOnClickListener(this);

            folderNameEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateConfirmState();
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            folderTypeGroup.setOnCheckedChangeListener(new PrivacyCheckListener2(this));
        }
        updateConfirmState();
    }

    /**
     * The Save button stays visible either way and only its colour changes: blue once the field
     * has text, grey when it is empty; submitNewFolder still rejects blank input.
     */
    final void updateConfirmState() {
        // the create-folder views only exist outside group mode
        if (folderNameEdit == null) {
            return;
        }
        if (folderNameEdit.getText().length() > 0) {
            createRightButton.setTextColor(Color.parseColor("#0099FF"));
            createRightButton.setVisibility(View.VISIBLE);
        } else {
            createRightButton.setTextColor(Color.parseColor("#999999"));
            createRightButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Outside group mode the rows become the head entry for currentFolderId plus
     * getChildFolders(), and groupFolders is reset to an empty list. In group mode the root
     * GroupFolder is put first in groupFolders, which must already be non-null. A new adapter is
     * made on every call, with no row selected.
     */
    final void refreshList() {
        if (!groupMode) {
            List<Resource> children = getChildFolders();

            displayResources.clear();
            displayResources.add(createRootFolderResource());
            displayResources.addAll(children);
            groupFolders = new ArrayList<>();
        } else {
            groupFolders.add(0, createRootGroupFolder());
            displayResources = new ArrayList<>();
        }

        folderAdapter = new FolderSelectAdapter(context, displayResources, groupFolders);

        folderAdapter.setListener(new HomeMenuCallback(this));
        selectedIndex = -1;
        folderAdapter.setSelectedIndex(selectedIndex);
        folderListView.setAdapter(folderAdapter);
    }

    /**
     * Builds the first row, which stands for the current level itself so the user can pick it as
     * the target. At the top level it is a synthetic resource with cfid -1, key "0" and content
     * cfid -1, so choosing it reports folder id -1. Otherwise it copies the key and
     * containing-folder id of the current folder and writes that folder's own id and name into its
     * content.
     */
    private Resource createRootFolderResource() {
        Resource resource;
        if (currentFolderId == -1) {
            resource = new Resource();
            resource.setCataid("100000017");
            resource.setCfid(-1);
            resource.setKey("0");
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("cfid", -1);
                jobj.put("folderName", "根目录");
                resource.setContent(jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Assumes the folder with id currentFolderId is in allResources; findFolderResource
            // returns null otherwise, and the next dereference then throws.
            Resource folder = findFolderResource(currentFolderId);
            resource = new Resource();
            resource.setCataid("100000017");
            resource.setKey(folder.getKey());
            resource.setCfid(folder.getCfid());
            try {
                FolderInfo info = ResourceUtils.getFolderInfo(folder);
                JSONObject jobj = new JSONObject();
                jobj.put("cfid", info.getCfid());
                jobj.put("folderName", info.getFolderName());
                resource.setContent(jobj.toString());
            } catch (JSONException e) {
                e.printStackTrace();

            }

        }
        return resource;
    }

    /**
     * The group-mode root row; its id 0 is the folder id reported when it is chosen.
     */
    private GroupFolder createRootGroupFolder() {
        GroupFolder resource = new GroupFolder();
        resource.setId(0);
        resource.setName("根目录");
        return resource;
    }

    /**
     * Returns the entries whose containing folder is currentFolderId. Example: with A (inside -1,
     * own id 5) and B (inside 5, own id 9), level -1 gives [A] and level 5 gives [B].
     */
    private List<Resource> getChildFolders() {
        List<Resource> result = new ArrayList<>();
        for (Resource folder : allResources) {
            if (folder.getCfid() == currentFolderId) {
                result.add(folder);
            }
        }
        return result;
    }

    /**
     * Returns the resource whose own folder id equals currentFolderId, or null when none does.
     */
    private Resource findFolderResource(long folderId) {
        for (Resource folder : allResources) {
            FolderInfo info = ResourceUtils.getFolderInfo(folder);
            if (info.getCfid() == currentFolderId) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Returns the containing folder of the resource whose own id equals currentFolderId, or -1 if
     * none matches. In the A/B example, level 9 gives 5 and level 5 gives -1.
     */
    private long findParentFolderId(long folderId) {
        for (Resource folder : allResources) {
            FolderInfo info = ResourceUtils.getFolderInfo(folder);
            if (info.getCfid() == currentFolderId) {
                return folder.getCfid();
            }
        }
        return -1;
    }

    /**
     * Returns false for the current level's own entry, for a folder whose own id matches a
     * selected entry's, and for a direct child of a selected cataid 100000017 entry. Otherwise it
     * returns true only when some entry of allResources sits inside this folder, so a folder with
     * no children gives false.
     */
    final boolean canMoveInto(Resource resource) {
        FolderInfo info = ResourceUtils.getFolderInfo(resource);
        if (info.getCfid() == currentFolderId) {
            return false;
        }
        if (selectedResources != null && !selectedResources.isEmpty()) {
            for (Resource r : selectedResources) {
                FolderInfo folder = ResourceUtils.getFolderInfo(r);
                if (StringUtils.isEqual(r.getCataid(), "100000017")) {
                    if (resource.getCfid() == folder.getCfid()) {
                        return false;
                    }
                }
                if (info.getCfid() == folder.getCfid()) {
                    return false;
                }
            }
        }
        for (Resource folder : allResources) {
            if (folder.getCfid() == info.getCfid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the folders asynchronously, with -3L as the task argument and a FolderLoadTask bound
     * to this dialog as the listener.
     */
    private void showFolderPicker() {
        ResourceLoadTask task = new ResourceLoadTask(this.context);
        task.setListener(new FolderLoadTask(this));
        task.execute(new Long[]{Long.valueOf(-3L)});
    }

    /**
     * Cancel and the left button go back one level rather than closing the dialog. The right
     * button opens the create panel and its keyboard, and tapping a whole privacy row checks that
     * row's radio button.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            int index = folderAdapter.getSelectedIndex();
            onItemSelected(index);
            // In group mode the dialog closes here; outside it, moveToFolder closes the dialog
            // only after an allowed move.
            if (groupMode) {
                dismiss();
            }
        } else if (v.equals(cancelButton) || v.equals(leftButton)) {
            onBackPressed();
        } else if (v.equals(rightButton)) {
            // toggleKeyboard(false) shows the keyboard, and toggleKeyboard(true) hides it.
            switchPanel(true);
            toggleKeyboard(false);
        } else if (v.equals(createLeftButton)) {
            switchPanel(false);
            toggleKeyboard(true);
        } else if (v.equals(createRightButton)) {
            submitNewFolder();
        } else if (v.equals(deleteButton)) {
            folderNameEdit.setText("");
        } else if (v.equals(privateLayout)) {
            folderTypeGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbPrivate);
        } else if (v.equals(publicLayout)) {
            folderTypeGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbPublic);
        } else if (v.equals(friendLayout)) {
            folderTypeGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbFriend);
        }
    }

    /**
     * -1 means no row is chosen and does nothing. In group mode, Resource rows go straight to the
     * listener with their own folder id after the folder change time is stamped; outside group
     * mode they pass through moveToFolder's checks. GroupFolder rows report their id with a null
     * resource and no timestamp.
     */
    private void onItemSelected(int index) {
        if (index == -1) {
            return;
        }
        Object item = folderAdapter.getItem(index);
        if (item instanceof Resource) {
            FolderInfo info = ResourceUtils.getFolderInfo((Resource) item);
            if (groupMode) {
                if (folderSelectedListener != null) {
                    RssPrefs.setFolderChangedTime(context, System.currentTimeMillis());
                    folderSelectedListener.onSelectedFolderId(info.getCfid(), (Resource) item);
                }
            } else {
                moveToFolder((Resource) item);
            }
        } else if (item instanceof GroupFolder) {
            GroupFolder folder = (GroupFolder) item;
            if (folderSelectedListener != null) {
                folderSelectedListener.onSelectedFolderId(folder.getId(), null);
            }
        }
    }

    /**
     * A refused target shows a toast and keeps the dialog open; an allowed target with no listener
     * set also leaves the dialog open.
     */
    private void moveToFolder(Resource resource) {
        if (isMoveAllowed(resource)) {
            if (folderSelectedListener != null) {
                RssPrefs.setFolderChangedTime(context, System.currentTimeMillis());
                FolderInfo info = ResourceUtils.getFolderInfo(resource);
                folderSelectedListener.onSelectedFolderId(info.getCfid(), resource);
                dismiss();
            }
        } else {
            ToastUtils.showShortToast(context, "不能移动到此目录");
        }
    }

    /**
     * Refuses a target whose own id equals a selected entry's containing folder, since the entry
     * is already there. For a selected cataid 100000017 entry, it also refuses a target whose own
     * id equals that entry's own id. Example: moving an entry that is inside folder 5 to folder 5
     * is refused, and so is moving folder 9 into 9. A null or empty selection allows any target.
     */
    final boolean isMoveAllowed(Resource resource) {
        FolderInfo info = ResourceUtils.getFolderInfo(resource);
        if (selectedResources != null && !selectedResources.isEmpty()) {
            for (Resource r : selectedResources) {
                if (info.getCfid() == r.getCfid()) {
                    return false;
                }
                if (StringUtils.isEqual(r.getCataid(), "100000017")) {
                    FolderInfo info2 = ResourceUtils.getFolderInfo(r);
                    if (info2.getCfid() == info.getCfid()) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Marks the row at position as chosen; in group mode the choice is taken at once.
     */
    final void selectItem(int position) {
        selectedIndex = position;
        folderAdapter.setSelectedIndex(position);
        folderAdapter.notifyDataSetChanged();
        if (groupMode) {
            onItemSelected(position);
        }
    }

    /**
     * Enters a folder: the listing moves to its id, and new folders made there take its share
     * type.
     */
    final void setCurrentFolder(FolderInfo folderInfo) {
        currentFolderId = folderInfo.getCfid();
        shareType = folderInfo.getShareType();
        refreshList();
    }

    /**
     * Swaps panels at once, without animation, and clears the name field on every switch. The
     * folder type choice shows only when dialogType is TYPE_CREATE and the level is the top one,
     * and it starts with rbPublic checked.
     */
    final void switchPanel(boolean switchToCreate) {
        folderNameEdit.setText("");
        if (switchToCreate) {
            moveLayout.setVisibility(View.GONE);
            createFolderLayout.setVisibility(View.VISIBLE);
            if (dialogType == TYPE_CREATE && currentFolderId == -1) {
                folderTypeGroup.setVisibility(View.VISIBLE);
                folderTypeGroup.check(com.elnoren.mobile.jiaxingshilib.R.id.rbPublic);
            } else {
                folderTypeGroup.setVisibility(View.GONE);
            }
        } else {
            moveLayout.setVisibility(View.VISIBLE);
            createFolderLayout.setVisibility(View.GONE);
        }
    }

    private String getUserId(Context context) {
        UserInfo info = LoginManager.getInstance(context).getCurrentUser();
        return info.getId();
    }

    public void setTargetFolderId(long folderId) {
        targetFolderId = folderId;
    }

    /**
     * Does not refresh the list; set it before setResources so the first listing starts at this
     * level.
     */
    public void setCurrentFolderId(long currentFolderId) {
        this.currentFolderId = currentFolderId;
    }

    /** The resources being moved: they and their folders are no targets. */
    public void setSelectedResources(List<Resource> selectedResources) {
        this.selectedResources = selectedResources;
    }

    public FolderMoveDialog setFolderSelectedListener(FolderSelectedListener listener) {
        folderSelectedListener = listener;
        return this;
    }

    public FolderMoveDialog setActionCallback(ActionCallback callback) {
        actionCallback = callback;
        return this;
    }

    public FolderMoveDialog setTitleText(int resId) {
        titleView.setText(resId);
        return this;
    }

    public FolderMoveDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * null starts an asynchronous load; otherwise the caller's list is kept by reference and
     * listed at once.
     */
    public void setResources(List<Resource> resources) {
        if (resources == null) {
            showFolderPicker();
        } else {
            allResources = resources;
            refreshList();
        }
    }

    /**
     * Copies into a new list so the root row added by refreshList leaves the caller's list
     * unchanged; a null argument throws from addAll.
     */
    public void setGroupFolders(List<GroupFolder> folders) {
        groupMode = true;
        groupFolders = new ArrayList<>();
        groupFolders.addAll(folders);
        refreshList();
    }

    /**
     * First half of a flip: rotates view about the center of containerLayout. When it ends,
     * SlideAnimationListener posts a SlideRunnable that turns the target panel in. Example: a 601
     * × 800 container gives a pivot of (300, 400) because of integer division.
     */
    private void animateSwitch(View view, float fromDegress, float toDegress, int slideDir) {
        pivotX = containerLayout.getWidth() / 2;
        pivotY = containerLayout.getHeight() / 2;
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(fromDegress, toDegress, pivotX, pivotY, 0.0F, true);
        rotateAnimation.setDuration(animDuration);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setInterpolator(new AccelerateInterpolator());
        SlideAnimationListener listener = new SlideAnimationListener(slideDir);
        rotateAnimation.setAnimationListener(listener);
        view.startAnimation(rotateAnimation);
    }

    /**
     * The name is trimmed first, so input of only spaces shows a toast instead of creating a
     * folder.
     */
    private void submitNewFolder() {
        String folderName = folderNameEdit.getText().toString().trim();
        if (CommonUtils.isBlank(folderName)) {
            ToastUtils.showToast(context, "请输入内容");
        } else {
            createFolder(folderName);
        }
    }

    /**
     * Requests a folder under the current level, with currentFolderId passed as text ("-1" at the
     * top) together with shareType; ActionSheetDialog shows a loading state and has
     * ResourceAddTask as its listener.
     */
    private void createFolder(String folderName) {
        ActionSheetDialog task = new ActionSheetDialog();
        task.setShowLoading(true);
        task.setListener(new ResourceAddTask(this));
        task.executeTask(new String[]{UrlBuilder.getCreateFolderUrl(currentFolderId+"", folderName, shareType, context)});
    }

    private final class SlideAnimationListener implements Animation.AnimationListener {
        private int slideType;

        public SlideAnimationListener(int slideType) {
            this.slideType = slideType;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the second half to a later pass of the UI thread instead of starting
            // it inside the first animation's end callback.
            containerLayout.post(new SlideRunnable(slideType));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private final class SlideRunnable implements Runnable {
        private int slideType;

        public SlideRunnable(int slideType) {
            this.slideType = slideType;
        }

        @Override
        public void run() {
            // Both panels are hidden first so that only the chosen one is visible afterwards; an
            // unknown slideType leaves both hidden.
            moveLayout.setVisibility(View.GONE);
            createFolderLayout.setVisibility(View.GONE);

            RelativeLayout targetLayout = null;
            Animation animation = null;
            if (slideType == SLIDE_MOVE_LAYOUT) {
                targetLayout = moveLayout;
                // The move panel turns in from 90 degrees and the create panel from -90, each
                // ending at 0.
                animation = new Rotate3dAnimation(90, 0, pivotX, pivotY, 0.0f, false);
            } else if (slideType == SLIDE_CREATE_LAYOUT) {
                targetLayout = createFolderLayout;
                animation = new Rotate3dAnimation(-90, 0, pivotX, pivotY, 0.0f, false);
            }
            if (animation != null && targetLayout != null) {
                targetLayout.setVisibility(View.VISIBLE);
                targetLayout.requestFocus();
                animation.setDuration(animDuration);
                animation.setFillAfter(true);
                animation.setInterpolator(new DecelerateInterpolator());
                containerLayout.startAnimation(animation);
            }
        }
    }

    /**
     * true hides the keyboard; false focuses the name field and asks for the keyboard. Both need
     * folderNameEdit, so this works only outside group mode.
     */
    public void toggleKeyboard(boolean hideKeyboard) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hideKeyboard) {
            imm.hideSoftInputFromWindow(folderNameEdit.getWindowToken(), 0);
        } else {
            folderNameEdit.requestFocus();
            imm.showSoftInput(folderNameEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Outside group mode this climbs one level per press and closes at the top. Starting from
     * level 9 in the A/B example, presses go to 5, then to -1, then close the dialog.
     */
    @Override
    public void onBackPressed() {
        if (groupMode) {
            dismiss();
        } else {
            if (currentFolderId == -1) {
                dismiss();
            } else {
                currentFolderId = findParentFolderId(currentFolderId);
                refreshList();
            }
        }

    }

    /**
     * folderId is the chosen folder's own id: -1 for the non-group top level and 0 for the group
     * root. resource is null for group folders.
     */
    public static interface FolderSelectedListener {
        void onSelectedFolderId(long folderId, Resource resource);
    }

    public static interface ActionCallback {
        void onAction();
    }
}
