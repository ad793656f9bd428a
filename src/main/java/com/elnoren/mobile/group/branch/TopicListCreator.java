/*
 * Parcelable creator that rebuilds a TopicList through TopicList's Parcel constructor and makes
 * TopicList arrays of the requested size. The raw interface methods delegate to the typed helpers.
 */
package com.elnoren.mobile.group.branch;

import android.os.Parcel;
import android.os.Parcelable;

final class TopicListCreator implements Parcelable.Creator{

	@Override
	public Object createFromParcel(Parcel source) {
		return createTopicList(source);
	}

	@Override
	public Object[] newArray(int size) {
		return newTopicListArray(size);
	}
	
	public TopicList createTopicList(Parcel source){
		return new TopicList(source);
	}
	
	public TopicList[] newTopicListArray(int size) {
		return new TopicList[size];
	}

}
