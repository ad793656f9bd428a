/*
 * Inflates the group profile header into this RelativeLayout and caches its rows, then setGroup
 * fills those rows from a Group and its GroupAuth permission flags, showing or hiding each row
 * according to 0/1 values. User actions go through small listener classes and ClickRouter to the
 * one GroupProfileListener set by setOnChangedListener. The red-hint switch runs a load, toggle,
 * reload cycle through GroupManager callbacks, and the QR image is loaded with Glide, using a
 * local copy when one exists.
 */
package com.elnoren.mobile.group.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.branch.GroupManager;
import com.elnoren.mobile.group.dao.GroupDao2;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.Switch;

import java.io.File;
import java.util.Calendar;

public class GroupProfileView extends RelativeLayout {

    /**
     * Kept for inflation, string and drawable lookups, dp conversion, Glide and GroupManager
     * calls; it is package-visible because RedHintCheckListener reaches it through the host.
     */
    Context context;

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Every constructor ends here, so the header is inflated and bound before setGroup can be
     * called.
     */
    public GroupProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initHeaderView();
    }

    /**
     * Holds the permission flags for the current group; after setGroup it is never null, because a
     * group without auth gets a default GroupAuth.
     */
    private GroupAuth groupAuth;

    /**
     * Package-visible so RedHintCheckListener can read the group id when it sends an update.
     */
    Group group;


    public GroupProfileView(Context context) {
        this(context, null);
    }

    public GroupProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private View headerView;
    private View showLayout;
    private Switch showSwitch;
    private RelativeLayout validateLayout;
    private Switch validateSwitch;
    private RelativeLayout lockAddLayout;
    private Switch lockAddSwitch;
    private TextView statusText;

    private View groupChatLayout;
    private Switch groupChatSwitch;
    private RelativeLayout qrVisibleLayout;
    private RelativeLayout redHintLayout;
    private Switch qrVisibleSwitch;
    RelativeLayout codeLayout;
    private TextView codeText;
    private RelativeLayout nameLayout;
    private TextView nameText;
    private RelativeLayout avatarLayout;
    private GroupAvatar avatarView;
    private ImageView avatarArrow;
    private RelativeLayout qrSwitchLayout;
    private Switch qrSwitch;
    private RelativeLayout qrSlideLayout;
    TextView qrSlideText;
    private TextView instructionsText;
    RelativeLayout qrCodeLayout;
    ProgressBar loadingBar;
    TextView reloadQrText;
    ImageView qrImage;
    private Button shareButton;
    private TextView scanHintText;
    private RelativeLayout addMemberLayout;
    private RelativeLayout groupSettingLayout;
    private RelativeLayout groupDynamicLayout;
    private Switch groupDynamicSwitch;
    private RelativeLayout attentionLayout;
    private Switch attentionSwitch;
    private View picLayout;
    private Switch showPicSwitch;

    Switch redHintSwitch;

    private GroupDao2 groupDao;

    private void initHeaderView() {
        // The layout is inflated without a parent, so its root layout params are not applied;
        // addView therefore supplies match-parent width and wrap-content height explicitly.
        headerView = LayoutInflater.from(context).inflate(R.layout.header_group_profile, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, params);
        bindViews(headerView);
    }

    /**
     * Caches the row views by id, using ids from several resource classes; the update methods
     * below work only on these fields, so this must run before setGroup.
     */
    private void bindViews(View view) {
        nameLayout = (RelativeLayout) view.findViewById(R.id.rlName);
        nameText = (TextView) view.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
        avatarLayout = (RelativeLayout) view.findViewById(R.id.rlAvatar);
        avatarView = (GroupAvatar) view.findViewById(R.id.ivAvatar);
        avatarArrow = (ImageView) view.findViewById(R.id.ivAvatarArrow);
        qrSwitchLayout = (RelativeLayout) view.findViewById(R.id.rlQRCodeSwitch);
        qrSwitch = (Switch) view.findViewById(R.id.cbQRCodeSwitch);
        qrSlideLayout = (RelativeLayout) view.findViewById(R.id.rlQRCodeSlide);
        qrSlideText = (TextView) view.findViewById(R.id.tvQRCodeSlide);
        qrCodeLayout = (RelativeLayout) view.findViewById(R.id.rlQRCode);
        reloadQrText = (TextView) view.findViewById(R.id.tvReloadQRCode);
        loadingBar = (ProgressBar) view.findViewById(io.vov.vitamio.R.id.pbLoading);
        qrImage = (ImageView) view.findViewById(R.id.ivQRCode);
        shareButton = (Button) view.findViewById(com.fanzhou.bookstore.R.id.btnShare);
        scanHintText = (TextView) view.findViewById(R.id.tvScanHint);
        codeLayout = (RelativeLayout) view.findViewById(R.id.rlCode);
        codeText = (TextView) view.findViewById(R.id.tvCode);
        instructionsText = (TextView) view.findViewById(R.id.tvInstructions);
        qrVisibleLayout = (RelativeLayout) view.findViewById(R.id.rlQRCodeVisible);
        validateSwitch = (Switch) view.findViewById(R.id.cbValidateSwitch);
        validateLayout = (RelativeLayout) view.findViewById(R.id.rlValidate);
        qrVisibleSwitch = (Switch) view.findViewById(R.id.cbQRCodeVisibleSwitch);
        redHintLayout = (RelativeLayout) view.findViewById(R.id.rlRedHint);
        redHintSwitch = (Switch) view.findViewById(R.id.cbRedHint);
        addMemberLayout = (RelativeLayout) view.findViewById(R.id.rlAddMember);
        groupSettingLayout = (RelativeLayout) view.findViewById(R.id.rlGroupSetting);
        groupDynamicLayout = (RelativeLayout) view.findViewById(R.id.rlGroupDynamic);
        groupDynamicSwitch = (Switch) view.findViewById(R.id.cbGroupDynamic);
    }

    /**
     * group must be non-null, since getGroupAuth is called on it at once. The dynamic row's
     * visibility is set first, and in member detail mode the red hint, group dynamic and setting
     * rows are not refreshed.
     */
    public void setGroup(Group group, boolean isMemberDetail) {
        setDynamicVisible(isMemberDetail);
        this.group = group;
        groupAuth = group.getGroupAuth();
        if (groupAuth == null) {
            groupAuth = new GroupAuth();
        }
        updateName();
        updateAvatar();
        updateQrSwitch();
        updateQrVisibility();
        updateValidateSwitch();
        updateQrSlide();
        updateAddMember();
        if (!isMemberDetail) {
            loadRedHintState();
            updateGroupDynamic();
            updateRedHintRow();
        }
    }

    private void updateName() {
        nameText.setText(group.getName());
        // A modifyName flag of 1 makes the name editable: a right arrow with 6dp padding appears
        // and the row routes taps to onNameClick.
        if (groupAuth.getModifyName() == 1) {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_group_info_right_arrow), null);
            nameText.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 6.0F));
            nameLayout.setOnClickListener(new NameClickListener(this));
        } else {
            nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            nameText.setCompoundDrawablePadding(DensityUtils.dpToPx(context, 0.0F));
            nameText.setOnClickListener(null);
        }
    }

    private void updateAvatar() {
        // The avatar row is always tappable; ClickRouter matches its id and calls onAvatarClick.
        avatarLayout.setOnClickListener(new ClickRouter());
        // A logo's small image takes priority; only groups without a logo fall back to the photo
        // list.
        if (group.getLogo_img() != null) {
            avatarView.setImage(group.getLogo_img().getLitimg());
        } else {
            avatarView.setImage(group.getPhotoList());
        }
        // The arrow follows the same modifyName flag as the name row, so the two rows agree on
        // whether editing is offered.
        if (groupAuth.getModifyName() == 1) {
            avatarArrow.setVisibility(View.VISIBLE);
        } else {
            avatarArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a newly picked local image at once; a null or missing file is ignored and the current
     * avatar stays.
     */
    public void setAvatar(File file) {
        if (file != null && file.exists()) {
            avatarView.setImage(Uri.fromFile(file).toString());
        }
    }

    private void updateQrSwitch() {
        // The listener is cleared first so that setting the stored state below does not reach the
        // change listener as if the user had toggled it; it is attached again only after
        // setChecked.
        qrSwitch.setOnCheckedChangeListener(null);
        // A showBarcode flag of 0 hides the whole row; otherwise showQrcode 0 means off and any
        // other value means on.
        if (groupAuth.getShowBarcode() == 0) {
            qrSwitchLayout.setVisibility(View.GONE);
        } else {
            if (group.getShowQrcode() == 0) {
                qrSwitch.setChecked(false);
            } else {
                qrSwitch.setChecked(true);
            }
            qrSwitch.setOnEditorActionListener(new QrSwitchEditorListener(this));
            qrSwitch.setOnCheckedChangeListener(new QrSwitchCheckListener(this));
            qrSwitchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateQrSlide() {
        // The slide row appears only when the barcode switch is withheld but the group still has
        // showQrcode_img set to 1.
        if (groupAuth.getShowBarcode() == 0 && group.getShowQrcode_img() == 1) {
            qrSlideLayout.setVisibility(View.VISIBLE);
            qrSlideLayout.setOnClickListener(new GroupInfoToggleListener(this));
        } else {
            qrSlideLayout.setVisibility(View.GONE);
        }
    }

    private void updateQrVisibility() {
        // Both rows start hidden. showQrCode runs when showQrcode_img is 1, or when showBarcode
        // and showQrcode are both 1; for example img 0, barcode 1, qrcode 0 leaves both hidden.
        qrCodeLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.GONE);
        if (group.getShowQrcode_img() == 1) {
            showQrCode();
        } else if (groupAuth.getShowBarcode() == 1) {
            if (group.getShowQrcode() == 1) {
                showQrCode();
            }
        }
    }

    /**
     * Loads the image and wires the actions in every case, but shows the rows only when it is not
     * the case that showBarcode is 0 and showQrcode_img is 1; in that case the slide row from
     * updateQrSlide is the visible entry instead.
     */
    private void showQrCode() {
        loadQrImage();
        scanHintText.setText(context.getString(R.string.something_xuexitong_users));
        scanHintText.setOnClickListener(new ClickRouter());
        shareButton.setOnClickListener(new ClickRouter());
        // An invite code that StringUtils reports as empty is normalised to an empty string before
        // it is shown.
        if (StringUtils.isEmpty(group.getInviteCode())) {
            group.setInviteCode("");
        }
        codeText.setText(group.getInviteCode());
        codeText.setOnLongClickListener(new InviteCodeLongClickListener(this));
        if (groupAuth.getShowBarcode() != 0 || group.getShowQrcode_img() != 1) {
            qrCodeLayout.setVisibility(View.VISIBLE);
            codeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With no URL it hides the spinner, shows a fixed message and the default image, and removes
     * the image's click action. Otherwise it loads a bitmap through Glide into GroupImageTarget,
     * which also receives the local cache path.
     */
    final void loadQrImage() {
        String url = group.getQrcode_img();
        if (StringUtils.isEmpty(url)) {
            loadingBar.setVisibility(GONE);
            reloadQrText.setText("验证码图片不存在");
            reloadQrText.setVisibility(View.VISIBLE);
            qrImage.setImageResource(R.drawable.ic_default_image);
            qrImage.setOnClickListener(null);
        } else {
            // prefer a local copy of the image when one exists
            String path = FileNameUtils.getLocalPath(url);
            String toLoad;
            // The local file is used only if the path is non-empty and the file exists; in every
            // other case the remote URL is loaded.
            if (!StringUtils.isEmpty(path) && new File(path).exists()) {
                toLoad = Uri.fromFile(new File(path)).toString();
            } else
                toLoad = url;
            reloadQrText.setVisibility(GONE);
            Glide.with(context).load(toLoad).asBitmap().into(new GroupImageTarget(this, path));
        }
    }

    /**
     * A single click handler shared by several rows that dispatches on the view id; ids it does
     * not match are ignored, and changeListener is called without a null check.
     */
    private class ClickRouter implements OnClickListener {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (id == R.id.rlAvatar) {
                changeListener.onAvatarClick();
            } else if (id == com.fanzhou.bookstore.R.id.btnShare) {
                changeListener.onShareClick();
            } else if (id == R.id.tvScanHint) {
                changeListener.onScanHintClick();
            } else if (id == R.id.tvInstructions) {
                changeListener.onInstructionsClick();
            } else if (id == R.id.rlAddMember) {
                changeListener.onAddMemberClick();
            }
        }
    }

    private void openUpgrade() {
        VersionUpgradActivity.openDownloadWeb(context);
    }

    private void updateVisibleSwitch() {
        // The row is hidden when modifyVisibleState is 0; otherwise memberVisible 0 leaves the
        // switch off and any other value turns it on, with listeners attached after the state is
        // set.
        qrVisibleSwitch.setOnCheckedChangeListener(null);
        if (groupAuth.getModifyVisibleState() == 0) {
            qrVisibleLayout.setVisibility(View.GONE);
        } else {
            if (group.getMemberVisible() == 0) {
                qrVisibleSwitch.setChecked(false);
            } else {
                qrVisibleSwitch.setChecked(true);
            }
            qrVisibleSwitch.setOnEditorActionListener(new ConfirmEditorActionListener(this));
            qrVisibleSwitch.setOnCheckedChangeListener(new GroupCheckedChangeListener(this));
            qrVisibleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateValidateSwitch() {
        // The validate row depends on the modifyExpose flag, and isCheck 0 means off.
        validateSwitch.setOnCheckedChangeListener(null);
        if (groupAuth.getModifyExpose() == 0) {
            validateLayout.setVisibility(View.GONE);
        } else {
            if (group.getIsCheck() == 0) {
                validateSwitch.setChecked(false);
            } else {
                validateSwitch.setChecked(true);
            }
            validateSwitch.setOnEditorActionListener(new SendEditorActionListener(this));
            validateSwitch.setOnCheckedChangeListener(new ValidateCheckListener(this));
            validateLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateRedHintRow() {
        // The settings row replaces the red hint row whenever any of modifyExpose,
        // modifyVisibleState or dismiss is 1; when all three are 0 the red hint row is shown
        // instead.
        if (groupAuth.getModifyExpose() == 1 ||
                groupAuth.getModifyVisibleState() == 1 ||
                groupAuth.getDismiss() == 1) {
            groupSettingLayout.setOnClickListener(new GroupSettingClickListener(this));
            groupSettingLayout.setVisibility(VISIBLE);
            redHintLayout.setVisibility(GONE);
        } else {
            groupSettingLayout.setVisibility(GONE);
            redHintLayout.setVisibility(VISIBLE);
        }
    }

    final void loadRedHintState() {
        // The switch is detached while GroupManager fetches the state; RedHintLoadCallback sets
        // the result and then attaches RedHintCheckListener. RedHintUpdateCallback calls this
        // method again after each change.
        redHintSwitch.setOnCheckedChangeListener(null);
        GroupManager.getInstance(context).refreshGroupInfo(context, group.getId(), new RedHintLoadCallback(this));
    }

    private void updateAddMember() {
        // Only an addMem flag of 1 shows the row and routes taps through ClickRouter to
        // onAddMemberClick; otherwise the click listener is removed as well as the row hidden.
        if (groupAuth.getAddMem() == 1) {
            addMemberLayout.setOnClickListener(new ClickRouter());
            addMemberLayout.setVisibility(View.VISIBLE);
        } else {
            addMemberLayout.setOnClickListener(null);
            addMemberLayout.setVisibility(View.GONE);
        }
    }

    private void updateAttentionSwitch() {
        // Unlike the other switches, the row is made visible before its state is set; attention 1
        // means checked.
        attentionSwitch.setOnCheckedChangeListener(null);
        if (groupAuth.getShowAttentionSet() == 0) {
            attentionLayout.setVisibility(View.GONE);
        } else {
            attentionLayout.setVisibility(View.VISIBLE);
            if (group.getAttention() == 1) {
                attentionSwitch.setChecked(true);
            } else {
                attentionSwitch.setChecked(false);
            }
            attentionSwitch.setOnEditorActionListener(new AttentionEditorListener(this));
            attentionSwitch.setOnCheckedChangeListener(new AttentionCheckListener(this));
        }
    }

    private void updateGroupDynamic() {
        // A showActivitySet flag of 0 hides the row even after setDynamicVisible has shown it;
        // showActivity 1 means checked.
        groupDynamicSwitch.setOnCheckedChangeListener(null);
        if (groupAuth.getShowActivitySet() == 0) {
            groupDynamicLayout.setVisibility(View.GONE);
        } else {
            groupDynamicLayout.setVisibility(View.VISIBLE);
            if (group.getShowActivity() == 1) {
                groupDynamicSwitch.setChecked(true);
            } else {
                groupDynamicSwitch.setChecked(false);
            }
            groupDynamicSwitch.setOnEditorActionListener(new GroupDynamicEditorListener(this));
            groupDynamicSwitch.setOnCheckedChangeListener(new GroupDynamicCheckListener(this));
        }
    }

    private void updateShowSwitch() {
        // Uses the same modifyExpose permission as the validate row; isShow 1 means checked.
        showSwitch.setOnCheckedChangeListener(null);
        if (groupAuth.getModifyExpose() == 0) {
            showLayout.setVisibility(View.GONE);
        } else {
            if(group.getIsShow() == 1){
                showSwitch.setChecked(true);
            }else{
                showSwitch.setChecked(false);
            }
            showSwitch.setOnEditorActionListener(new ShowEditorListener(this));
            showSwitch.setOnCheckedChangeListener(new ShowCheckListener(this));
            showLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateLockAddSwitch() {
        lockAddSwitch.setOnCheckedChangeListener(null);
        // Depends on the showLockAddSet permission; lockAdd 0 means off and any other value means
        // on.
        if (groupAuth.getShowLockAddSet() == 0) {
            lockAddLayout.setVisibility(View.GONE);
        } else {
            if (group.getLockAdd() == 0) {
                lockAddSwitch.setChecked(false);
            } else {
                lockAddSwitch.setChecked(true);
            }
            lockAddSwitch.setOnEditorActionListener(new LockAddEditorListener(this));
            lockAddSwitch.setOnCheckedChangeListener(new LockAddCheckListener(this));
            lockAddLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updatePicSwitch() {
        // Checks no permission flag and leaves row visibility alone; only the checked state comes
        // from showPic.
        showPicSwitch.setOnCheckedChangeListener(null);
        if (group.getShowPic() == 0) {
            showPicSwitch.setChecked(false);
        } else {
            showPicSwitch.setChecked(true);
        }
        showPicSwitch.setOnEditorActionListener(new ShowPicEditorListener(this));
        showPicSwitch.setOnCheckedChangeListener(new ShowPicCheckListener(this));
    }

    private void updateGroupChatSwitch() {
        groupChatSwitch.setOnCheckedChangeListener(null);
        // Hidden when showGroupChatSet is 0; otherwise showGroupChat 0 means off and any other
        // value means on.
        if (groupAuth.getShowGroupChatSet() == 0) {
            groupChatLayout.setVisibility(View.GONE);
        } else {
            if (group.getShowGroupChat() == 0) {
                groupChatSwitch.setChecked(false);
            } else {
                groupChatSwitch.setChecked(true);
            }
            groupChatSwitch.setOnEditorActionListener(new GroupChatEditorListener(this));
            groupChatSwitch.setOnCheckedChangeListener(new GroupChatCheckListener(this));
            groupChatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Member detail mode hides the group dynamic row; otherwise it is shown, and
     * updateGroupDynamic may hide it again.
     */
    private void setDynamicVisible(boolean isMemberDetail) {
        if (isMemberDetail) {
            groupDynamicLayout.setVisibility(View.GONE);
        } else {
            groupDynamicLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns the picked date into epoch milliseconds for 23:59:00 on that day in the device's
     * default time zone; monthOfYear is zero-based, matching Calendar, so no shift is needed.
     */
    private class DateSetListener implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth, 23, 59, 0);
            changeListener.onDateSet2(calendar.getTimeInMillis());
        }
    }

    /**
     * Null until setOnChangedListener is called; every listener class reads it from the host, but
     * only LockAddCheckListener and ShowCheckListener check for null.
     */
    GroupProfileListener changeListener;

    public void setOnChangedListener(GroupProfileListener changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * There is one callback per row action; the boolean callbacks carry the switch's new checked
     * state.
     */
    public interface GroupProfileListener {

        void onNameClick();

        void onAvatarClick();

        void onVisibleChanged(boolean isChecked);

        void onValidateChanged(boolean isChecked);

        void onAddMemberClick();

        void onShareClick();

        void onScanHintClick();

        void onInstructionsClick();

        /**
         * Receives epoch milliseconds for 23:59:00 on the chosen date.
         */
        void onDateSet2(long day);

        void onLockAddChanged(boolean isChecked);

        void onRedHintChanged(boolean isChecked);

        void onQrSwitchChanged(boolean isChecked);

        void onGroupChatChanged(boolean isChecked);

        void onGroupDynamicChanged(boolean isChecked);

        void onAttentionChanged(boolean isChecked);

        void onShowPicChanged(boolean isChecked);

        void onGroupSettingClick();
    }
}
