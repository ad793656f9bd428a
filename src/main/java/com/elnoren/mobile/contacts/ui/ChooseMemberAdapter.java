/*
 * Shows the members already chosen (people, departments and groups) as list rows, each with a
 * delete button. getView reuses a cached holder and picks a binder from the member's type code. It
 * then wires the delete button to MemberRemoveClickListener, which hands the member to the
 * listener set through setMemberListener. Because rows are recycled across kinds, each binder sets
 * the visibility of the views it relies on.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.contacts.ChooseMember;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.List;

/**
 * 已选联系人、小组、部门适配器
 */
public class ChooseMemberAdapter extends ArrayAdapter<ChooseMember> {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Must be set through setMemberListener before any delete button is tapped, since every row's
     * delete click calls it directly.
     */
    OnMemberClickListener memberListener;

    /**
     * ArrayAdapter keeps the given list as its backing data, so changes to that list appear after
     * notifyDataSetChanged.
     */
    public ChooseMemberAdapter(Context context, List<ChooseMember> objects) {
        super(context, R.layout.item_choose_member, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder holder;
        // The holder caches the view lookups, so recycled rows skip findViewById and only rebind
        // data.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_choose_member, parent, false);
            holder = new MemberViewHolder();
            holder.avatarLayout = (RelativeLayout) convertView.findViewById(R.id.rlAvatar);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
            holder.groupAvatarView = (GroupAvatar) convertView.findViewById(R.id.ivGroupAvatar);
            holder.emailIcon = (ImageView) convertView.findViewById(R.id.ivEmail);
            holder.phoneIcon = (ImageView) convertView.findViewById(R.id.ivPhone);
            holder.nameView = (TextView) convertView.findViewById(com.elnoren.fanya.aphone.R.id.tvName);
            holder.tagView = (TextView) convertView.findViewById(R.id.tvTag);
            holder.deleteView = (TextView) convertView.findViewById(com.fanzhou.bookstore.R.id.tvDelete);
            convertView.setTag(holder);
        } else {
            holder = (MemberViewHolder) convertView.getTag();
        }

        ChooseMember member = getItem(position);
        // The stored type code is compared with MEMBER_TYPE ordinals. A code matching none of the
        // three leaves the row's views as the previous bind left them.
        if (member.getMemberType() == ChooseMember.MEMBER_TYPE.PERSONAL.ordinal()) {
            bindPersonal(holder, member);
        } else if (member.getMemberType() == ChooseMember.MEMBER_TYPE.DEPARTMENT.ordinal()) {
            bindDepartment(holder, member);
        } else if (member.getMemberType() == ChooseMember.MEMBER_TYPE.GROUP.ordinal()) {
            bindGroup(holder, member);
        }

        // A new listener is attached on every bind, so a recycled row's delete button reports the
        // member now shown rather than the one it held before.
        holder.deleteView.setOnClickListener(new MemberRemoveClickListener(this,member));

        return convertView;
    }

    /**
     * Stored as the row tag; holds every view that the three binders toggle.
     */
    static class MemberViewHolder {
        RelativeLayout avatarLayout;
        CircleImageView avatarView;
        GroupAvatar groupAvatarView;
        ImageView phoneIcon;
        ImageView emailIcon;
        TextView nameView;
        TextView tagView;
        TextView deleteView;
    }

    /**
     * Type 2 shows a phone icon and the phone number, and type 3 an email icon and the address.
     * Any other type loads the picture into the round avatar with a default head image and shows
     * the name. Each branch sets all three of avatar, phone and email visibility, because rows are
     * reused between kinds.
     */
    private void bindPersonal(MemberViewHolder holder, ChooseMember member) {
        ContactPersonInfo person = member.getPersonal();
        holder.avatarLayout.setVisibility(View.VISIBLE);
        holder.groupAvatarView.setVisibility(View.GONE);
        holder.tagView.setVisibility(View.GONE);
        if (person.getType() == 2) {
            holder.avatarView.setVisibility(View.GONE);
            holder.emailIcon.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.VISIBLE);
            holder.nameView.setText(person.getPhone()); //用户名显示手机号码
        } else if (person.getType() == 3) {
            holder.avatarView.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.GONE);
            holder.emailIcon.setVisibility(View.VISIBLE);
            holder.nameView.setText(person.getEmail()); //用户名显示邮箱地址
        } else {
            holder.emailIcon.setVisibility(View.GONE);
            holder.phoneIcon.setVisibility(View.GONE);
            ImageDisplayUtil.loadImage(context, holder.avatarView, person.getPic(), R.drawable.icon_user_head_portrait);
            holder.avatarView.setVisibility(View.VISIBLE);
            holder.nameView.setText(person.getName());
        }
    }

    /**
     * Hides the whole avatar block and all icons, leaving only the department name followed by the
     * department tag.
     */
    private void bindDepartment(MemberViewHolder holder, ChooseMember member) {
        holder.avatarLayout.setVisibility(View.GONE);
        holder.groupAvatarView.setVisibility(View.GONE);
        holder.avatarView.setVisibility(View.GONE);
        holder.phoneIcon.setVisibility(View.GONE);
        holder.emailIcon.setVisibility(View.GONE);
        holder.nameView.setText(member.getDepartment().getName());
        holder.tagView.setText("（部门）");
        holder.tagView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the logo thumbnail when the group has a logo; otherwise the group avatar is built from
     * the photo list.
     */
    private void bindGroup(MemberViewHolder holder, ChooseMember member) {
        Group group = member.getGroup();
        holder.avatarLayout.setVisibility(View.VISIBLE);
        holder.avatarView.setVisibility(View.GONE);
        holder.phoneIcon.setVisibility(View.GONE);
        holder.emailIcon.setVisibility(View.GONE);
        if (group.getLogo_img() != null) {
            holder.groupAvatarView.setImage(group.getLogo_img().getLitimg());
        } else {
            holder.groupAvatarView.setImage(group.getPhotoList());
        }
        holder.groupAvatarView.setVisibility(View.VISIBLE);
        holder.nameView.setText(group.getName());
        holder.tagView.setText("（小组）");
        holder.tagView.setVisibility(View.VISIBLE);
    }

    public void setMemberListener(OnMemberClickListener memberListener) {
        this.memberListener = memberListener;
    }

    /**
     * The adapter calls this only when a row's delete button is tapped, passing that row's member.
     */
    public interface OnMemberClickListener {
        public void onMemberClick(ChooseMember member);
    }
}
