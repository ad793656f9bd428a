/*
 * Holds one classmate's profile as public fields and turns it into a User object.
 */
package com.elnoren.fanya.common.model;

import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.fanya.common.api.ApiUrls;

public class Classmate extends BaseGearBean {

	public Classmate() {
		super();
	}

	private static final long serialVersionUID = -7260802275437876489L;
	public String fid;
	public String cxid;
	public String userName;
	public String className;// 班级名称
	public String realName;
	public String email;
	public int level;
	public long lastLoginTime;
	public int emailStatus;
	public String passWord;
	public long registerTime;
	public int status;
	public String telphone;
	public int module;
	public int role;
	public int state;
	public String gender; // 性别
	public String prefix;
	public String departmentName;
	public int isadmin; // 是否管理员
	public String moocTeacherId;
	public int schoolTime;
	public String intro; // 自我介绍
	public String birthday;
	public String majorName;
	public String idno; // 身份证号

	/**
	 * Copies only id, image URL, real name, email and user name; fields such as passWord, role or
	 * className are not carried over. The image URL treats ApiUrls.userImageUrl as a format string
	 * with cxid as its argument. When AppConfig.USE_NEW_HOST is set, FanyaConfig.OLD_HOST is first
	 * replaced by NEW_HOST.
	 */
	public User convertToUser(){
		User user = new User();
		user.id = cxid;
		user.imageurl = String
				.format(AppConfig.USE_NEW_HOST ? ApiUrls.userImageUrl.replace(
						FanyaConfig.OLD_HOST, FanyaConfig.NEW_HOST)
						: ApiUrls.userImageUrl, cxid);
		user.name = realName;
		user.email = email;
		user.username = userName;

		return user;
	}
}
