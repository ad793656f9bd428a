/*
 * Sorts chapters ascending by indexorder; equal orders compare as 0, and a null chapter throws
 * NullPointerException.
 */
package com.elnoren.fanya.common.model;

import java.util.Comparator;

/** Orders sibling chapters by indexorder. */
class KnowledgeSortComparator implements Comparator<Knowledge> {
	@Override
	public int compare(Knowledge a, Knowledge b) {
		return a.indexorder < b.indexorder ? -1 : (a.indexorder == b.indexorder ? 0 : 1);
	}
}
