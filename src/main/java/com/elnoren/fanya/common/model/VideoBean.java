/*
 * Holds one card video's playback and progress-report settings, filled through plain setters and
 * read back through getters; nothing here checks ranges, so vbegin, vend, headOffset and the
 * report interval arrive exactly as set. Serializable lets the bean travel whole, except the
 * WebView, which is transient. equals and hashCode look only at objectid and knowledgeId, so beans
 * that differ in every other field still match, and a HashSet or HashMap keyed by them keeps one
 * entry per video and chapter.
 */
package com.elnoren.fanya.common.model;

import android.webkit.WebView;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A card video as the card page describes it: where it plays from, its length and clip (seconds),
 * how far the student may seek (headOffset, -1 when free), and where and how often progress is
 * reported. Two beans are the same video when object id and chapter match.
 */
public class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String url;
	private int duration;
	private String objectid;
	private String jobid;
	private boolean fastforward;
	private int vbegin;
	private int vend;
	private String screenshot;
	private int headOffset;
	private int playTime;
	private int reportTimeInterval;
	private String reportUrl;
	private String knowledgeId;
	/**
	 * Serializing the bean also writes this list and each element, so every element must itself be
	 * Serializable, or writing throws NotSerializableException.
	 */
	private ArrayList<VideoLineBean> videoLines;
	private String jsonStr;
	/** The card page that played the video. */
	private transient WebView webView;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public boolean isFastforward() {
		return fastforward;
	}

	public void setFastforward(boolean fastforward) {
		this.fastforward = fastforward;
	}

	public int getVbegin() {
		return vbegin;
	}

	public void setVbegin(int vbegin) {
		this.vbegin = vbegin;
	}

	public int getVend() {
		return vend;
	}

	public void setVend(int vend) {
		this.vend = vend;
	}

	public String getScreenshot() {
		return screenshot;
	}

	public void setScreenshot(String screenshot) {
		this.screenshot = screenshot;
	}

	public int getHeadOffset() {
		return headOffset;
	}

	public void setHeadOffset(int headOffset) {
		this.headOffset = headOffset;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getReportTimeInterval() {
		return reportTimeInterval;
	}

	public void setReportTimeInterval(int reportTimeInterval) {
		this.reportTimeInterval = reportTimeInterval;
	}

	public String getReportUrl() {
		return reportUrl;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public ArrayList<VideoLineBean> getVideoLines() {
		return videoLines;
	}

	public void setVideoLines(ArrayList<VideoLineBean> videoLines) {
		this.videoLines = videoLines;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof also rejects null, so equals(null) is false; an instance of a subclass can be
		// equal when its two ids match.
		if (!(o instanceof VideoBean)) {
			return false;
		}
		VideoBean other = (VideoBean) o;
		// Null-safe on both sides: two beans with null objectid and the same knowledgeId are
		// equal.
		return same(objectid, other.objectid) && same(knowledgeId, other.knowledgeId);
	}

	@Override
	public int hashCode() {
		// Kept in step with equals, so equal beans always hash alike: with both ids null the hash
		// is 0, and with only knowledgeId null it is objectid.hashCode() * 31.
		return (objectid == null ? 0 : objectid.hashCode()) * 31 + (knowledgeId == null ? 0 : knowledgeId.hashCode());
	}

	private static boolean same(String a, String b) {
		// Two nulls count as the same; one null and one non-null do not.
		return a == null ? b == null : a.equals(b);
	}
}
