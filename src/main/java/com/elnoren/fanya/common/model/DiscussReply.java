/*
 * After its simple fields are parsed, parseJsonData recurses once into the nested second-level
 * replies.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;

/** A reply to a topic, with the replies to it nested as "list_secondresults". */
public class DiscussReply extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String content;
	public String creatorname;
	public String chaoxingid;
	public long createtime;
	/** 1 when the creator is a teacher. */
	public int role;

	public ArrayList<SecondDiscussReply> list_secondresults;

	@Override
	public void parseJsonData() {
		// Left null when the key is missing or holds no array.
		list_secondresults = new JsonModelParser<SecondDiscussReply>(SecondDiscussReply.class)
				.parseList(getJsonData(), "list_secondresults");
	}
}
