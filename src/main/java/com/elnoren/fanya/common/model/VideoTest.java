/*
 * Declares no fields of its own, so whatever state it holds is inherited from BaseGearBean.
 */
package com.elnoren.fanya.common.model;

/** A quiz question shown inside a card video (the "QUIZ" entries of the video's test list). */
public class VideoTest extends BaseGearBean {

	private static final long serialVersionUID = 1L;
}
