/*
 * JsonModelParser fills a chapter's simple fields, and parseJsonData reads its nested cards and
 * attachments. appendUrlParms asks the request for the same nested fields, so the request and the
 * parse stay in step. The transient fields hold tree links and display state that are set after
 * parsing and never come from JSON.
 */
package com.elnoren.fanya.common.model;

import java.util.ArrayList;

/**
 * A chapter (knowledge node) of a course. Course.sortKnowledge links the nodes into a tree through
 * parentnodeid ("0" for a root); layer 1 nodes are headings. A node's cards and video attachments
 * come nested as "card" and "attachment".
 */
public class Knowledge extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String name;
	public String label;
	public int layer;
	/** open, task (opens when the earlier tasks are done), close, or time (opens at begintime) */
	public String status;
	public String parentnodeid;
	public int indexorder;
	public long begintime;
	public int jobcount;
	public int jobfinishcount;

	/** Filled from the job status of the class, not from the knowledge record. */
	public transient int jobUnfinishedCount;
	public transient int clickcount;
	public transient int openlock;
	/** The index in the course's depth-first chapter list. */
	public transient int listPosition;
	public transient Knowledge parentKnowledge;
	/**
	 * Java deserialization runs no initialiser for transient fields, so after it childList and
	 * showStatus are null, not empty and OPEN.
	 */
	public transient ArrayList<Knowledge> childList = new ArrayList<Knowledge>();

	public ArrayList<Card> cardList;
	/**
	 * Stays an empty list when no attachments arrive, because parseJsonData replaces it only with
	 * a non-null result.
	 */
	public ArrayList<Attachment> attachmentList = new ArrayList<Attachment>();

	private transient KnowledgeShowStatus showStatus = KnowledgeShowStatus.OPEN;

	public KnowledgeShowStatus getShowStatus() {
		return showStatus;
	}

	public void setShowStatus(KnowledgeShowStatus showStatus) {
		this.showStatus = showStatus;
	}

	@Override
	public void parseJsonData() {
		// Unlike attachmentList, cardList becomes null when the record has no "card" array.
		cardList = new JsonModelParser<Card>(Card.class).parseList(getJsonData(), "card");
		ArrayList<Attachment> attachments = new JsonModelParser<Attachment>(Attachment.class)
				.parseList(getJsonData(), "attachment");
		if (attachments != null) {
			attachmentList = attachments;
		}
	}

	@Override
	public String appendUrlParms() {
		// For example
		// ",card.fields(title,cardorder,knowledgeid,description,id),attachment.fields(type,objectid,extension,name,id)",
		// with names in reflection order; the leading comma joins it to the chapter's own fields.
		return ",card.fields(" + new JsonModelParser<Card>(Card.class).getFields()
				+ "),attachment.fields(" + new JsonModelParser<Attachment>(Attachment.class).getFields() + ")";
	}
}
