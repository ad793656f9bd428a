/*
 * Only the four non-transient fields and id come from JSON; JsonModelParser and serialization both
 * skip the transient display fields.
 */
package com.elnoren.fanya.common.model;

/** A card (page) of a chapter; description is its HTML. */
public class Card extends BaseGearBean {

	private static final long serialVersionUID = 1L;

	public String title;
	public int cardorder;
	public String knowledgeid;
	public String description;

	/** Set when the chapter shows its cards: the card's place and the chapter's name. */
	public transient int cardIndex;
	public transient String knowledgeTitile;
}
