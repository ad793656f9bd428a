/*
 * Parcelable response holder: a list of AttactionItem entries, a result code and two message
 * strings. The parcel constructor reads in exactly the order writeToParcel writes (list, result,
 * msg, errorMsg). Reordering one side without the other would swap the two strings.
 */
package com.elnoren.mobile.group.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AttactionBase implements Parcelable {

	private List<AttactionItem> data;
	private int result;
	private String errorMsg;
	private String msg;

	protected AttactionBase(Parcel in) {
		// Items are rebuilt through AttactionItem.CREATOR.
		data = in.createTypedArrayList(AttactionItem.CREATOR);
		result = in.readInt();
		msg = in.readString();
		errorMsg = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(data);
		dest.writeInt(result);
		dest.writeString(msg);
		dest.writeString(errorMsg);
	}

	@Override
	public int describeContents() {
		return 0;
	}


	public List<AttactionItem> getData() {
		return data;
	}

	public void setData(List<AttactionItem> data) {
		this.data = data;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	/**
	 * Android looks up this public static field by name when unparceling.
	 */
	public static final Creator<AttactionBase> CREATOR = new AttactionBaseCreator();

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public AttactionBase() {
	}
}
