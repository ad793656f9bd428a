/*
 * List adapter for a group's member roster in which each row is either a section header or a
 * member row with avatar, name, unit, owner or admin tag, friend button and a swipe-out delete
 * button. getView resets a recycled holder, then fills it from the item: member types 1 to 4 give
 * headers and any other type a member row. Group permissions decide whether delete is offered, the
 * current user's own row never slides, and course pages show petal stats where others show flower
 * counts. Clicks reach a MemberActionListener, which setMemberListener can build from a
 * MemberListener.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.fanya.flower.ViewMoocPetal;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.ViewSwipeListItem;

import java.util.List;

public class GroupMemberAdapter extends ArrayAdapter<ContactPersonInfo> {
	
	/**
	 * Static so it can be passed to super() in the constructor, before instance fields exist;
	 * getView inflates the same layout.
	 */
	private static int layoutResId = R.layout.item_mooc_cource_member;
	private ImageLoader2 imageLoader = ImageLoader2.getInstance();
	private Context context;
	private LayoutInflater inflater;
	private com.elnoren.mobile.contacts.ContactManager friendStatusHelper;
	private List<UserFlower> userFlowers;
	private com.elnoren.mobile.fanya.flower.FlowerPetalManager flowerPresenter;
	private ChatCourseInfo courseInfo;

	private GroupAuth groupAuth;
	/**
	 * Null until setListener or setMemberListener runs.
	 */
	MemberActionListener listener;
	
	public interface MemberActionListener {
		
		public void onRemoveMember(ContactPersonInfo personInfo);
		
		public void onAddFriend(ContactPersonInfo personInfo);
		
		public void onRemoveFriend(ContactPersonInfo personInfo);
	}

	public GroupMemberAdapter(Context context, List<ContactPersonInfo> memberList, GroupAuth groupAuth,
							  com.elnoren.mobile.contacts.ContactManager contactManager) {
		super(context, layoutResId, memberList);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.groupAuth = groupAuth;
		// A null auth becomes a fresh GroupAuth, so getView can call getDelMem and getAddManager
		// without null checks.
		if (groupAuth==null)
		    this.groupAuth = new GroupAuth();
		this.friendStatusHelper = new com.elnoren.mobile.contacts.ContactManager(this.context);
	}

	public GroupMemberAdapter(Context context, List<ContactPersonInfo> memberList, GroupAuth groupAuth,
							  com.elnoren.mobile.contacts.ContactManager contactManager, List<UserFlower> userFlowers) {
		// Chains to the base constructor, then keeps the flower list that bindFlowerView searches.
		this(context, memberList, groupAuth, contactManager);
		this.userFlowers = userFlowers;
	}

	public GroupMemberAdapter(Context context, List<ContactPersonInfo> memberList, GroupAuth groupAuth,
							  com.elnoren.mobile.contacts.ContactManager contactManager, com.elnoren.mobile.fanya.flower.FlowerPetalManager flowerPresenter, ChatCourseInfo courseInfo) {
		// Rows use mooc petals instead of flowers only when both of these are non-null.
		this(context, memberList, groupAuth, contactManager);
		this.flowerPresenter = flowerPresenter;
		this.courseInfo = courseInfo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row inflates the layout and caches its child views in a holder kept as the view's
		// tag; a recycled row reuses that holder.
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, null);
			holder = new ViewHolder();
			holder.itemContainer = (LinearLayout) convertView.findViewById(com.fanzhou.bookstore.R.id.itemContainer);

			holder.categoryLayout = (RelativeLayout) convertView.findViewById(R.id.rlCategory);
			holder.categoryText = (TextView) convertView.findViewById(R.id.tvCategory);
			
			holder.memberLayout = (RelativeLayout) convertView.findViewById(R.id.rlMember);
			holder.avatarView = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.tvMemberName);
			holder.tagText = (TextView) convertView.findViewById(R.id.tvMemberTag);
			holder.unitText = (TextView) convertView.findViewById(R.id.tvUnit);
			holder.addFriendButton = (TextView) convertView.findViewById(R.id.tvAddFriend);
			
			holder.operationPanel = (LinearLayout) convertView.findViewById(R.id.rlOperationPanel);	
			holder.rightButton = (TextView) convertView.findViewById(com.fanzhou.core.R.id.btnRight);	
			holder.rightButton2 = (TextView) convertView.findViewById(com.fanzhou.core.R.id.btnRight2);
			holder.petalView = (ViewMoocPetal) convertView.findViewById(R.id.statisDataView);
			holder.flowerView = (StatisUserDataView) convertView.findViewById(R.id.userFlower);
			convertView.setTag(holder);
		} else {		
			holder = (ViewHolder) convertView.getTag();
		}
		ContactPersonInfo personInfo = getItem(position);
		// Resetting first clears whatever a recycled row showed for an earlier item, since the
		// branches below set only what they need.
		resetHolder(holder);
		loadAvatar(holder.avatarView, personInfo.getPic());
		// Types 1 to 4 mark header rows that show only a category label and never slide.
		if (personInfo.getMemberType() == 1) {
			holder.categoryText.setText("创建者、管理员");
			holder.categoryLayout.setVisibility(View.VISIBLE);
			setItemSlideable(convertView, false);
		} else if (personInfo.getMemberType() == 2) {
			holder.categoryText.setText("管理员");
			holder.categoryLayout.setVisibility(View.VISIBLE);
			setItemSlideable(convertView, false);
		} else if (personInfo.getMemberType() == 3) {
			holder.categoryText.setText("成员（按最新加入排序）");
			holder.categoryLayout.setVisibility(View.VISIBLE);
			setItemSlideable(convertView, false);
		} else if (personInfo.getMemberType() == 4) {
			holder.categoryText.setText(context.getString(R.string.pcenter_wechat_Owner));
			holder.categoryLayout.setVisibility(View.VISIBLE);
			setItemSlideable(convertView, false);
		} else {
			holder.nameText.setText(personInfo.getName());
			holder.unitText.setText(personInfo.getSchoolname());
			// Manager 5 gets the owner tag and 1 the admin tag; any other value leaves the tag
			// hidden by the reset.
			if (personInfo.getManager() == 5) {//最高权者
				holder.tagText.setText(context.getString(R.string.pcenter_wechat_Owner));
				holder.tagText.setBackgroundResource(R.drawable.bg_circular_bead_ff0099ff);
				holder.tagText.setVisibility(View.VISIBLE);
			} else if (personInfo.getManager() == 1) { // 管理员
				holder.tagText.setText("管理员");
				holder.tagText.setBackgroundResource(R.drawable.bg_circular_bead_ffecab2e);
				holder.tagText.setVisibility(View.VISIBLE);
			}
			//好友关系状态
			int relationship = friendStatusHelper.getRelationship(personInfo.getUid());
			// The relationship looked up by uid picks the friend button's text, colors and
			// background.
			setupAddFriendButton(personInfo, relationship, holder);
			
			if(groupAuth.getAddManager() == 1) {
				
			}
			
			// Delete is offered only with the group's delete permission, and then for plain
			// members (manager 0), or for admins when the auth also allows adding managers; owners
			// (manager 5) are never offered it.
			if(groupAuth.getDelMem() == 1) {
				if (personInfo.getManager() == 0 
						|| (personInfo.getManager() == 1 
						&& groupAuth.getAddManager() == 1)) {
					holder.rightButton2.setOnClickListener(new MemberDeleteClickListener(this,personInfo));
					holder.rightButton2.setVisibility(View.VISIBLE);
					setItemSlideable(convertView, true);
				}
			}
			
			// Placed after the delete branch so it overrides any slideable flag set there: the
			// current user's own row never slides.
			if (com.elnoren.mobile.login.LoginManager.getInstance(context).getCurrentUser().getId().equals(personInfo.getUid())) {//不能滑动自己
				setItemSlideable(convertView, false);
			}
			
			// Realigns after the delete button may have become visible, so the panel's new width
			// is pushed off the edge too.
			alignContentToPanel(holder);
			
			 holder.memberLayout.setVisibility(View.VISIBLE);
			 // With course data, petals go only on plain members (manager 0); without it every
			 // member row gets the flower view.
			 if(courseInfo != null && flowerPresenter != null) {
				 if(personInfo.getManager() == 0){
					 bindMoocPetal(holder, personInfo);
				 }
			 } else {
				 bindFlowerView(holder, personInfo);
			 }
		}
		return convertView;
	}
	
	/**
	 * Measures the panel unconstrained so its width follows whichever buttons are visible now; a
	 * panel 120 px wide gives the container rightMargin -120.
	 */
	private void alignContentToPanel(ViewHolder holder) {
		//用负右边距把操作面板移出可见区域
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		holder.operationPanel.measure(widthMeasureSpec, heightMeasureSpec);
		
		int operationPanelWidth = holder.operationPanel.getMeasuredWidth();
		// The container's parent must supply margin layout params, or this cast fails.
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.itemContainer.getLayoutParams();
		marginParams.rightMargin = -operationPanelWidth;
		holder.itemContainer.setLayoutParams(marginParams);
	}
	
	/**
	 * Returns a holder to the hidden state with no click listeners, so nothing from an earlier
	 * item leaks into the new one, and realigns the panel for its now-hidden buttons.
	 */
	private void resetHolder(ViewHolder holder) {
		holder.categoryLayout.setVisibility(View.GONE);
		holder.memberLayout.setVisibility(View.GONE);
		holder.avatarView.setImageResource(R.drawable.icon_user_head_portrait);
		holder.tagText.setText("");
		holder.tagText.setVisibility(View.GONE);
		holder.addFriendButton.setVisibility(View.GONE);
		holder.addFriendButton.setOnClickListener(null);
		holder.rightButton.setOnClickListener(null);
		holder.rightButton.setVisibility(View.GONE);	
		holder.rightButton2.setOnClickListener(null);
		holder.rightButton2.setVisibility(View.GONE);
		alignContentToPanel(holder);
		holder.petalView.setVisibility(View.GONE);
	}
	
	private void setupAddFriendButton(ContactPersonInfo personInfo, int relationship,ViewHolder holder) {
		// The current user's own row gets no friend button.
		if (!personInfo.getUid().equals(com.elnoren.mobile.login.LoginManager.getInstance(context).getCurrentUid())) {
			int bgResId;
			String addFriendText = "";
			int textColorResId;
			// Relationship 0 gives the blue add-friend style; any other value gives the gray
			// style, with text for 1 and 2 and empty text otherwise.
			if (relationship == 0) {
				addFriendText = context.getString(R.string.pcenter_message_addfirend_addFriend);
				bgResId = R.drawable.blue_btn_border_top5_left7;
				textColorResId = com.fanzhou.core.R.color.user_change_btn;
			} else {
				bgResId = R.drawable.gray_btn_border_top5_left7;
				textColorResId = com.fanzhou.core.R.color.account_gray;
				if (relationship == 1) {
					addFriendText = context.getString(R.string.pcenter_message_addfirend_Added);
				} else if (relationship == 2) {
					addFriendText = context.getString(R.string.persioninfo_added_friend);
				}
			}
			holder.addFriendButton.setText(addFriendText);
			holder.addFriendButton.setTextColor(context.getResources().getColor(textColorResId));
			holder.addFriendButton.setBackgroundResource(bgResId);
			// The click listener receives the relationship as it was when this row was bound.
			holder.addFriendButton.setOnClickListener(new MemberAddFriendClickListener(this,relationship,personInfo));
			holder.addFriendButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only a ViewSwipeListItem row can slide; any other row view is left as it is.
	 */
	protected void setItemSlideable(View itemView, boolean slideable) {
		if (ViewSwipeListItem.class.isInstance(itemView)) {
			((ViewSwipeListItem) itemView).setSlideable(slideable);
		}
	}

	private void loadAvatar(CircleImageView avatarView, String avatarUrl) {
		// Tagging the view with its URL lets image callbacks check that the view still belongs to
		// this member; an empty URL keeps the default head image set by the reset.
		avatarView.setTag(avatarUrl);
		if (!com.fanzhou.util.StringUtil.isEmpty(avatarUrl)) {
			com.fanzhou.util.ImageUtil.loadImage(context, avatarView, avatarUrl, R.drawable.icon_user_head_portrait);
		}
	}

	/**
	 * Starts the login info screen for the given uid from the adapter's context.
	 */
	protected void openPersonInfo(String puid) {
		Intent intent = new Intent(context, LoginInfoActivity.class);
		intent.putExtra("uid", puid);
		context.startActivity(intent);
	}

	/**
	 * Linear scan for the first flower entry with this uid; the result is null when the list is
	 * absent or nothing matches.
	 */
	private UserFlower findFlowerByUid(String uid){
		if(userFlowers != null){
			for (int i = 0;i < userFlowers.size();i++){
				if(uid.equals(userFlowers.get(i).getUid())){
					return userFlowers.get(i);
				}
			}
		}else {
			return null;
		}
		return null;
	}

	/**
	 * Builds a UserInfo with only id and real name from a grid member; a null member gives null.
	 */
	private UserInfo convertToUserInfo(GroupMember member){
		if(member == null){
			return null;
		}else {
			UserInfo userInfo = new UserInfo();
			userInfo.setId(member.getUid());
			userInfo.setRealName(member.getName());
			return userInfo;
		}
	}

	/**
	 * Checks the course data again so it can be called on its own; it passes the member's puid,
	 * not the uid, together with the course's teacher flag.
	 */
	public void bindMoocPetal(ViewHolder holder, com.elnoren.mobile.contacts.ContactPersonInfo groupMember){
		if(courseInfo != null && flowerPresenter != null){
			flowerPresenter.bindPetal(holder.petalView, groupMember.getPuid(), courseInfo.isTeacher());
		}
	}

	/**
	 * Hides the flower view first, then shows it with the count only when a flower entry matches
	 * the member's uid.
	 */
	public void bindFlowerView(ViewHolder viewHolder, com.elnoren.mobile.contacts.ContactPersonInfo contactPersonInfo){
		viewHolder.flowerView.setVisibility(View.GONE);
		UserFlower userFlower = findFlowerByUid(contactPersonInfo.getUid());
		if(userFlower != null){
			viewHolder.flowerView.setVisibility(View.VISIBLE);
			UserInfo userInfo = contactPersonInfo.toUserInfo();
			viewHolder.flowerView.setData(userFlower.getCount(), userInfo);
		}
	}
	
	public void setListener(MemberActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The group chat detail's listener of the same rows: a removed member with its row and rank,
	 * a follow tapped, a follow taken back.
	 */
	public interface MemberListener {
		void onDelete(String uid, int position, int authority);

		void onUserClick(String uid);

		void onAddAction(String uid);

		void onDeleteAction(String uid);
	}

	/**
	 * Adapts the group-detail callbacks: removal reports uid, the item's adapter position and its
	 * manager level; add-friend maps to onUserClick and remove-friend to onDeleteAction. No path
	 * here calls onAddAction, and a null argument clears the listener.
	 */
	public void setMemberListener(final MemberListener memberListener) {
		this.listener = memberListener == null ? null : new MemberActionListener() {
			@Override
			public void onRemoveMember(ContactPersonInfo personInfo) {
				// getPosition finds the item by equals, so it gives -1 when the member is no
				// longer in the adapter.
				memberListener.onDelete(personInfo.getUid(), getPosition(personInfo), personInfo.getManager());
			}

			@Override
			public void onAddFriend(ContactPersonInfo personInfo) {
				memberListener.onUserClick(personInfo.getUid());
			}

			@Override
			public void onRemoveFriend(ContactPersonInfo personInfo) {
				memberListener.onDeleteAction(personInfo.getUid());
			}
		};
	}
	
	/**
	 * Per-row view cache stored as the row view's tag; petalView and flowerView belong to the two
	 * stat modes.
	 */
	protected static class ViewHolder {
		
		public LinearLayout itemContainer;
		
		public RelativeLayout categoryLayout;
		public TextView categoryText;
		
		public RelativeLayout memberLayout;
		public CircleImageView avatarView;
		public TextView nameText;
		public TextView tagText;
		public TextView unitText;
		public TextView addFriendButton;
		
		public LinearLayout operationPanel;
		public TextView rightButton;
		public TextView rightButton2;

		public ViewMoocPetal petalView;
		public StatisUserDataView flowerView;
	}

}
