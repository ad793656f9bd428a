/*
 * Carries one live-lesson activity between Android components as a Parcelable. The Parcel
 * constructor must read the fields in the order writeToParcel writes them, and CREATOR is the
 * static entry the framework looks up to rebuild an instance. Only isbegins can change after
 * construction, through setIsbegins; no other field has a setter in this class.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity of a live lesson (a slide, a topic, ...): its type and place (active_sort, from 1),
 * the picture shown for it and the page (jurl) it opens. isbegins tells whether the lesson started.
 */
public class LessonActive implements Parcelable {
	private int id;
	private String active_type;
	private int active_sort;
	private int pptnum;
	private String jurl;
	private String viewPicPath;
	private ActiveTopic otherinfo;
	private boolean isbegins;

	public LessonActive() {
	}

	/**
	 * Reads follow the write order exactly; swapping two reads of the same type, such as id and
	 * active_sort, would silently exchange their values.
	 */
	protected LessonActive(Parcel in) {
		id = in.readInt();
		active_type = in.readString();
		active_sort = in.readInt();
		pptnum = in.readInt();
		jurl = in.readString();
		viewPicPath = in.readString();
		// ActiveTopic's class loader is passed so the nested Parcelable's class can be found; a
		// null otherinfo is written and read back as null.
		otherinfo = in.readParcelable(ActiveTopic.class.getClassLoader());
		isbegins = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(active_type);
		dest.writeInt(active_sort);
		dest.writeInt(pptnum);
		dest.writeString(jurl);
		dest.writeString(viewPicPath);
		dest.writeParcelable(otherinfo, flags);
		// The boolean is stored as one byte, 1 or 0, and the constructor reads any nonzero byte as
		// true.
		dest.writeByte((byte) (isbegins ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LessonActive> CREATOR = new Parcelable.Creator<LessonActive>() {
		@Override
		public LessonActive createFromParcel(Parcel in) {
			return new LessonActive(in);
		}

		@Override
		public LessonActive[] newArray(int size) {
			// Returns an array of null slots of the requested size, as Parcelable.Creator
			// requires.
			return new LessonActive[size];
		}
	};

	public int getId() {
		return id;
	}

	public String getActive_type() {
		return active_type;
	}

	public int getActive_sort() {
		return active_sort;
	}

	public int getPptnum() {
		return pptnum;
	}

	public String getJurl() {
		return jurl;
	}

	public String getViewPicPath() {
		return viewPicPath;
	}

	public ActiveTopic getOtherinfo() {
		return otherinfo;
	}

	public boolean isbegins() {
		return isbegins;
	}

	public void setIsbegins(boolean isbegins) {
		this.isbegins = isbegins;
	}
}
