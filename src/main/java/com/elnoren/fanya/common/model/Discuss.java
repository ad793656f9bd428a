/*
 * JsonModelParser fills the simple fields, then parseJsonData builds praisePersonList from the
 * kept JSON; replyList is not filled by anything shown here.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;

/**
 * A discussion topic of a class. Its replies are loaded separately (FanyaApi.getDiscussReplies);
 * the people who praised it come nested as "praiseperson".
 */
public class Discuss extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String title;
	public String content;
	public String creatorname;
	public String chaoxingid;
	public String knowledgeid;
	public long createtime;
	public long lastreplytime;
	public int praisecount;
	public int replycount;
	/** 1 when the creator is a teacher. */
	public int role;
	/**
	 * A numeric 0 or 1 in the JSON is read as false or true by JsonModelParser.
	 */
	public boolean isdelicate;
	public int top;

	public ArrayList<DiscussReply> replyList;
	public ArrayList<DiscussPraisePerson> praisePersonList;

	/** -1 until checked, then 1 when the current user praised the topic, else 0. */
	private int curUserPraise = -1;

	public int getCurUserPraise() {
		return curUserPraise;
	}

	public void setCurUserPraise(int curUserPraise) {
		this.curUserPraise = curUserPraise;
	}

	@Override
	public void parseJsonData() {
		// Null, not empty, when the record has no "praiseperson" array.
		praisePersonList = new JsonModelParser<DiscussPraisePerson>(DiscussPraisePerson.class)
				.parseList(getJsonData(), "praiseperson");
	}
}
