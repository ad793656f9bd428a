/*
 * Holds two integer flags of a live's state; both start at 0, which is neither the ended value 4
 * nor the not-replayable value 1.
 */
package com.elnoren.fanya.common.model;

/** The state of a live: livestatus 4 when it ended; ifreview 1 when it cannot be replayed. */
public class LiveStatus {
	private int livestatus;
	private int ifreview;

	public int getLivestatus() {
		return livestatus;
	}

	public void setLivestatus(int livestatus) {
		this.livestatus = livestatus;
	}

	public int getIfreview() {
		return ifreview;
	}

	public void setIfreview(int ifreview) {
		this.ifreview = ifreview;
	}
}
