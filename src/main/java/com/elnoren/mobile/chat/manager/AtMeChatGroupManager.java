/*
 * Keeps a list of member strings for each chat group id and stores the whole collection as one
 * JSON string under a single preference key. The list is static, so the first constructor call
 * loads it and every later instance shares that same in-memory list. Lookups match the exact group
 * id and return the group's live member list. Each successful change rewrites the full JSON
 * through save().
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.util.PrefUtil;
import com.fanzhou.common.JsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AtMeChatGroupManager extends ContextHolder {
	/**
	 * Null until the first loadGroups call, then shared by all instances.
	 */
	private static List<AtMeChatGroup> groups;
	private static final String PREFS_KEY = "AtMeChatGroups";

	public AtMeChatGroupManager(Context context) {
		super(context);
		loadGroups();
	}

	private void loadGroups() {
		// Loading runs only once; later constructors reuse the in-memory list even if the stored
		// value has changed.
		if (groups == null) {
			groups = new ArrayList<AtMeChatGroup>();
			String jsonGroups = (String) PrefUtil.get(context, PREFS_KEY, "");
			// A missing or empty stored value, or a null parse result, leaves the list empty.
			if (!TextUtils.isEmpty(jsonGroups)) {
				ConversationTopItemListTypeToken token = new ConversationTopItemListTypeToken(this);
				Type type = token.getType();
				List<AtMeChatGroup> groupList = (List<AtMeChatGroup>) JsonHelper.getInstance().fromJson(jsonGroups,
						type);
				if (groupList != null) {
					groups.addAll(groupList);
				}
			}
		}
	}

	/**
	 * Returns null for an empty id, an unknown group or an empty member list; getMembers may first
	 * move legacyMember into the list.
	 */
	public String getFirstMember(String groupId) {
		String member = null;
		List<String> members = getMembers(groupId);
		if(members != null && !members.isEmpty()) {
			member = members.get(0);
		}
		return member;
	}
	
	public List<String> getMembers(String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			// Linear scan in which the first group with a matching id wins.
			for (AtMeChatGroup group : groups) {
				if (group != null && groupId.equals(group.getGroupId())) {
					return group.getMembers();
				}
			}
		}
		return null;
	}

	/**
	 * No duplicate check, so adding "a" twice stores ["a", "a"]; an unknown id creates a new group
	 * holding just this member.
	 */
	public synchronized void  addMember(String groupId, String member) {
		if (!TextUtils.isEmpty(groupId)) {
			AtMeChatGroup target = null;
			for (AtMeChatGroup group : groups) {
				if (group != null && groupId.equals(group.getGroupId())) {
					target = group;
					break;
				}
			}
			if (target != null) {
				target.addMember(member);
			} else {
				target = new AtMeChatGroup();
				target.setGroupId(groupId);
				target.addMember(member);
				groups.add(target);
			}
			save();
		}
	}

	public synchronized  void removeGroup(String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			AtMeChatGroup target = null;
			for (AtMeChatGroup group : groups) {
				if (group != null && groupId.equals(group.getGroupId())) {
					target = group;
					break;
				}
			}
			if (target != null) {
				groups.remove(target);
				save();
			}
		}
	}

	/**
	 * Removes only the first equal entry and saves only when something was removed; false means no
	 * change.
	 */
	public boolean removeMember(String groupId, String member) {
		if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(member)) {
			List<String> members = getMembers(groupId);
			if(members != null && !members.isEmpty()){
				for(int i = 0; i < members.size(); i++) {
					if(member.equals(members.get(i))) {
						members.remove(i);
						save();
						return true;
					}
				}
			}
		}
		return false;
	}

	/** Forgets every group's mentions (another user signs in). */
	public synchronized void clearAll() {
		groups.clear();
		save();
	}

	/**
	 * Serializes every group on each call, so the cost grows with the total number of members.
	 */
	public void save() {
		String jsonGroups = JsonHelper.getInstance().toJson(groups);
		PrefUtil.put(context, PREFS_KEY, jsonGroups);
	}

	/**
	 * legacyMember can only arrive from stored JSON and is moved into members lazily by
	 * getMembers.
	 */
	static class AtMeChatGroup {
		private String groupId;
		private String legacyMember;		// 单个成员，成员列表为空时并入列表
		private List<String> members;

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public void addMember(String member) {
			if (members == null) {
				members = new ArrayList<String>();
			}
			members.add(member);
		}

		/**
		 * Calling this can change state: a stored group with legacyMember "a" and no members ends
		 * up with members ["a"] and a null legacyMember, and the next save persists that.
		 */
		public List<String> getMembers() {
			if (members == null) {
				members = new ArrayList<String>();
			}
			// 列表为空时并入单个成员
			if (members.isEmpty()&& !TextUtils.isEmpty(legacyMember)) {
				members.add(legacyMember);
				legacyMember = null;
			}
			return members;
		}

		public void setMembers(List<String> members) {
			this.members = members;
		}
	}
}
