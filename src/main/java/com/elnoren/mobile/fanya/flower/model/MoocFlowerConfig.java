/*
 * Result of one flower config load: the standard-value ranges, a load status and the server's
 * config version. FlowerConfigLoadTask sets the status to 0 for failed, 1 for local copy still
 * current, or 2 for fetched and saved. It can be passed in a Parcel; the three fields are written
 * and read back in the same order.
 */
package com.elnoren.mobile.fanya.flower.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.resource.flower.PetalStandardValueItem;

import java.util.List;

public class MoocFlowerConfig implements Parcelable {
	private List<PetalStandardValueItem> scoreStatus;
	private int loadResult;
	private int version;

	public MoocFlowerConfig() {
		super();
	}

	/**
	 * Must read in exactly the order writeToParcel writes: list, status, version.
	 */
	protected MoocFlowerConfig(Parcel in) {
		scoreStatus = in.createTypedArrayList(PetalStandardValueItem.CREATOR);
		loadResult = in.readInt();
		version = in.readInt();
	}

	/**
	 * Android looks up the static field named CREATOR when unparceling.
	 */
	public static final Creator<MoocFlowerConfig> CREATOR = new MoocFlowerConfigCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(scoreStatus);
		dest.writeInt(loadResult);
		dest.writeInt(version);
	}

	public List<PetalStandardValueItem> getScoreStatus() {
		return scoreStatus;
	}

	public void setScoreStatus(List<PetalStandardValueItem> scoreStatus) {
		this.scoreStatus = scoreStatus;
	}

	public int getLoadResult() {
		return loadResult;
	}

	public void setLoadResult(int loadResult) {
		this.loadResult = loadResult;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
