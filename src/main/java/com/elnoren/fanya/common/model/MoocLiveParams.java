/*
 * Holds a live task's stream name and video id, both null until set; they are the values
 * UrlBuilder's liveStatusUrl and chatroomUrl take.
 */
package com.elnoren.fanya.common.model;

/** The stream of a live task, read from the task's description. */
public class MoocLiveParams {
	private String streamName;
	private String vdoid;

	public String getStreamName() {
		return streamName;
	}

	public void setStreamName(String streamName) {
		this.streamName = streamName;
	}

	public String getVdoid() {
		return vdoid;
	}

	public void setVdoid(String vdoid) {
		this.vdoid = vdoid;
	}
}
