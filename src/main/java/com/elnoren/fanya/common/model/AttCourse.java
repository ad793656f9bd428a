/*
 * Carries a forwarding setting, several knowledge fields and a course name as one Parcelable, so
 * they can travel between Android components together. writeToParcel and the protected constructor
 * must stay in lockstep over eight values: the nested ForwardSetting first, then six strings, then
 * comeFrom. The remaining members are plain getters and setters with no checks.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AttCourse implements Parcelable{

	private ForwardSetting forwardCourse;
	private String knowledgeId;
	private String knowledgeLogo;
	private String knowledgeLabel;
	private String knowledgeUrl;
	private String knowledgeContent;
	private String courseName;
	private int comeFrom;

	public AttCourse(){
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected AttCourse(Parcel in) {
		// ForwardSetting's own class loader is passed so the nested Parcelable's class can be
		// resolved while unmarshalling. This read must come first because writeToParcel writes the
		// nested object before the strings.
		this.forwardCourse = in.readParcelable(ForwardSetting.class.getClassLoader());
		this.knowledgeId = in.readString();
		this.knowledgeLogo = in.readString();
		this.knowledgeLabel = in.readString();
		this.knowledgeUrl = in.readString();
		this.knowledgeContent = in.readString();
		this.courseName = in.readString();
		this.comeFrom = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The nested setting is written with the caller's flags; a null forwardCourse is written
		// as null and comes back as null from readParcelable.
		dest.writeParcelable(this.forwardCourse, flags);
		dest.writeString(knowledgeId);
		dest.writeString(knowledgeLogo);
		dest.writeString(knowledgeLabel);
		dest.writeString(knowledgeUrl);
		dest.writeString(knowledgeContent);
		dest.writeString(courseName);
		// comeFrom is written last and read last. Adding a field means putting it at the same
		// position in both methods.
		dest.writeInt(comeFrom);
	}

	public static final Parcelable.Creator<AttCourse> CREATOR = new AttCourseCreator();


	public ForwardSetting getforwardCourse() {
		return forwardCourse;
	}

	public void setforwardCourse(ForwardSetting forwardCourse) {
		this.forwardCourse = forwardCourse;
	}

	public String getKnowledgeId() {
		return knowledgeId;
	}

	public void setKnowledgeId(String knowledgeId) {
		this.knowledgeId = knowledgeId;
	}

	public String getKnowledgeLogo() {
		return knowledgeLogo;
	}

	public void setKnowledgeLogo(String knowledgeLogo) {
		this.knowledgeLogo = knowledgeLogo;
	}

	public String getKnowledgeLabel() {
		return knowledgeLabel;
	}

	public void setKnowledgeLabel(String knowledgeLabel) {
		this.knowledgeLabel = knowledgeLabel;
	}

	public String getKnowledgeUrl() {
		return knowledgeUrl;
	}

	public void setKnowledgeUrl(String knowledgeUrl) {
		this.knowledgeUrl = knowledgeUrl;
	}

	public String getKnowledgeContent() {
		return knowledgeContent;
	}

	public void setKnowledgeContent(String knowledgeContent) {
		this.knowledgeContent = knowledgeContent;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
}
