/*
 * Fragment that shows a chat group's avatar collage, display name and a QR code encoding the group
 * id. onAttach stores the activity, loader manager and logged-in user. onCreateView then checks
 * the login and the imGroupName argument and fetches the group with its members, backing out with
 * a toast on any failure. A long press on the QR code opens a full-screen toolbar popup whose
 * save, cancel and background taps are handled by the separate listener classes in this package.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.database.ContactManager;
import com.elnoren.mobile.group.QrCodeUtils;
import com.elnoren.mobile.group.widget.GroupHead;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMGroup;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊二维码Fragment
 */
public class GroupQrCodeFragment extends BaseFragment2 implements View.OnClickListener {
    private final static int MAX_AVATARS = 8;

    private Bundle arguments;
    private Activity activity;
    private LoaderManager loaderManager;
    private UserInfo currentUser;
    private ContactManager contactManager;

    private TextView titleView;
    private GroupHead groupHead;
    private TextView groupNameView;
    private Button backButton;
    private CircleProgressBar loadingBar;
    private ImageView qrCodeView;

    private EMGroup group;
    /**
     * Limit used by getGroupDisplayName for generated names: joined names longer than 10
     * characters are cut to 9 characters plus an ellipsis.
     */
    private int maxNameLength = 16;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // currentUser is set in onAttach, which Android calls before onCreateView, so a missing
        // login is caught here before any view is built.
        if (currentUser == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            // Returning null leaves the fragment without a view, and the back press asks the host
            // to leave.
            return null;
        }

        arguments = getArguments();
        String imGroupName = arguments != null ? arguments.getString("imGroupName") : null;

        if (TextUtils.isEmpty(imGroupName)) {
            Toast.makeText(activity, "获取群组信息失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        } else {
            group = ChatManager.getGroupWithMembers(imGroupName);
            if (group == null) {
                Toast.makeText(activity, "获取群组信息失败", Toast.LENGTH_SHORT).show();
                activity.onBackPressed();
                return null;
            }
        }

        // contactManager must be ready before bindViews, which looks up member contacts for the
        // avatars and the name.
        contactManager = ContactManager.getInstance(getActivity());

        View root = inflater.inflate(R.layout.view_group_qrcode, container, false);
        bindViews(root);
        // loadQrCode runs after bindViews because it uses the loading bar and the QR image view
        // found there.
        loadQrCode();

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.loaderManager = getLoaderManager();
        LoginManager loginManager = LoginManager.getInstance(this.activity);
        currentUser = loginManager.getCurrentUser();
    }

    private void bindViews(View root) {
        titleView = (TextView) root.findViewById(io.vov.vitamio.R.id.tvTitle);
        titleView.setText("群聊信息");
        groupHead = (GroupHead) root.findViewById(R.id.ivGroupAvatar);
        groupNameView = (TextView) root.findViewById(R.id.tvGroupName);
        backButton = (Button) root.findViewById(com.fanzhou.core.R.id.btnLeft);
        loadingBar = (CircleProgressBar) root.findViewById(io.vov.vitamio.R.id.pbLoading);
        qrCodeView = (ImageView) root.findViewById(R.id.ivQRCode);

        // getMemberAvatars returns null when the group has no members, and GroupHead receives that
        // value as is.
        groupHead.setPhotoList(getMemberAvatars(group));
        groupNameView.setText(getGroupDisplayName(group));

        backButton.setOnClickListener(this);
    }

    private List<String> getMemberAvatars(EMGroup group) {
        List<String> members = group.getMembers();
        if (members == null || members.isEmpty()) {
            return null;
        }

        List<String> avatars = new ArrayList<>();
        ContactPersonInfo contact;
        // Members with no contact entry are skipped, and the loop stops once four pictures are
        // collected. For example, a group of ten known members yields the pictures of the first
        // four.
        for (int i = 0; i < members.size(); i++) {
            String member = members.get(i);
            contact = contactManager.getContactInfo(member);
            if (contact != null) {
                String pic = contact.getPic();
                avatars.add(pic);
                if (avatars.size() == 4) {
                    break;
                }
            }
        }

        return avatars;
    }

    private String getGroupDisplayName(EMGroup group) {
        String displayName;
        if (!ChatManager.isGroupUnnamed(group)) {
            displayName = group.getGroupName();
        } else {
            List<String> members = group.getMembers();
            if (members == null || members.isEmpty()) {
                displayName = "未命名";
            } else {
                StringBuilder nameBuilder = new StringBuilder();
                ContactPersonInfo contact;
                // Only members found in the contact store add a name, each followed by the
                // separator 、.
                for (int i = 0; i < members.size(); i++) {
                    String member = members.get(i);
                    contact = contactManager.getContactInfo(member);
                    if (contact != null) {
                        nameBuilder.append(contact.getShowName()).append("、");
                    }
                }
                if (nameBuilder.length() == 0) {
                    displayName = "未命名";
                } else {
                    // Removes the trailing separator. Example: with maxNameLength 16, a joined
                    // name of 15 characters exceeds 10, so everything from index 9 on is deleted
                    // and ... is appended, giving 12 characters. A name of 10 or fewer characters
                    // is kept whole.
                    nameBuilder.deleteCharAt(nameBuilder.length() - 1);
                    if (nameBuilder.length() > maxNameLength - 6) {
                        nameBuilder.delete(maxNameLength - 7, nameBuilder.length()).append("...");
                    }
                    displayName = nameBuilder.toString();
                }
            }
        }

        return displayName;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            activity.finish();
        }
    }

    private void loadQrCode() {
        loadingBar.setVisibility(View.GONE);
        String codeData = "appqr://imGroup/" + group.getGroupId();
        Bitmap bitmap = QrCodeUtils.createQrCode(codeData, DensityUtils.dpToPx(activity, 146.0F));
        // If QR creation returns null, the image stays empty and no long-press toolbar is offered.
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
            qrCodeView.setOnLongClickListener(new QrLongClickListener(this, bitmap));
        }
    }

    void showQrToolbar(Bitmap bitmap) {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View root = mInflater.inflate(R.layout.pw_group_qrcode_toolbar, null);

        // The popup is full-screen and focusable, so it covers the page and takes touches until it
        // is dismissed.
        PopupWindow qrToolbar = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置PopupWindow的背景
        qrToolbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(io.vov.vitamio.R.color.transparent)));
        // 设置PopupWindow是否能响应外部点击事件
        qrToolbar.setOutsideTouchable(false);
        // 设置PopupWindow的动画样式
        qrToolbar.setAnimationStyle(com.fanzhou.core.R.style.popup_window);

        View container = root.findViewById(com.fanzhou.bookstore.R.id.viewContainer);
        container.setOnClickListener(new DismissPopupListener(this, qrToolbar));
        // The anchor is looked up in the fragment's own layout. The popup is centered with no
        // offset and then handed to PopupManager.
        qrToolbar.showAtLocation(findView(com.fanzhou.bookstore.R.id.viewContainer), Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(qrToolbar);

        Button saveButton = (Button) root.findViewById(R.id.btnSave);
        // Save and cancel both receive this popup instance so they can dismiss it.
        saveButton.setOnClickListener(new SaveQrClickListener(this, qrToolbar, bitmap));

        Button cancelButton = (Button) root.findViewById(io.vov.vitamio.R.id.btnCancel);
        cancelButton.setOnClickListener(new CancelPopupClickListener(this, qrToolbar));
    }
}
