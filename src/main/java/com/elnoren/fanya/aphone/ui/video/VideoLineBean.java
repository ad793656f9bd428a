/*
 * Serializable holder for one playback line of a video. It has two int codes (network type and
 * resolution) and four strings, each with a getter and setter that do no checking. An unset int
 * reads 0 and an unset string reads null.
 */
package com.elnoren.fanya.aphone.ui.video;

import java.io.Serializable;

/** One line (CDN) a card video can play from, with its network type and resolution. */
public class VideoLineBean implements Serializable {

	/**
	 * Java serialization compares this id when it reads an object back. Keeping it fixed lets
	 * saved beans load again as long as the field names and types stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private int networkType;
	private int resolution;
	private String lineName;
	private String lineUrl;
	private String line;
	private String px;

	public int getNetworkType() {
		return networkType;
	}

	public void setNetworkType(int networkType) {
		this.networkType = networkType;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	public String getLineName() {
		return lineName;
	}

	public void setLineName(String lineName) {
		this.lineName = lineName;
	}

	public String getLineUrl() {
		return lineUrl;
	}

	public void setLineUrl(String lineUrl) {
		this.lineUrl = lineUrl;
	}

	public String getLine() {
		return line;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public String getPx() {
		return px;
	}

	public void setPx(String px) {
		this.px = px;
	}
}
