/*
 * Loads subscription petal statistics for a resource list through FlowerManager and binds them to
 * ViewSubPetal views. fetchFlowers must finish before bindSubPetal is called:
 * SubFlowerLoadListener prepends the results to subFlowers, and bindSubPetal then finds an entry
 * by key, turns it into four ratios and stages with PetalRatioCalculator, and attaches a click
 * listener that opens the detail dialog.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;
import android.view.View;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

public class SubFlowerPetalManager {

	private Context context;
	private PetalRatioCalculator ratioCalculator;

	private FlowerManager petalRepository;
	/**
	 * Package-private so that SubFlowerLoadListener can prepend to it; both setters replace the
	 * whole list.
	 */
	List<SubFlowerData> subFlowers;

	public void setSubFlowers(List<SubFlowerData> subFlowers) {
		this.subFlowers = subFlowers;
	}

	public void setFlowerData(List<SubFlowerData> subFlowers) {
		setSubFlowers(subFlowers);
	}

	public SubFlowerPetalManager(Context context) {
		this.context = context;
		ratioCalculator = PetalRatioCalculator.getInstance(context);

		petalRepository = FlowerManager.getInstance();

		subFlowers = new ArrayList<SubFlowerData>();
	}

	// 拉取资源列表对应的订阅花瓣数据
	public void fetchFlowers(List<Resource> resourceList,
			FlowerLoadCallback callback) {
		// A null or empty list sends no request and never invokes the callback.
		if (resourceList != null && !resourceList.isEmpty()) {
			petalRepository.loadSubFlowers(context, "100000001",
					resourceList, new SubFlowerLoadListener(this, callback));
		}
	}

	// 拉取订阅花瓣数据后必须调用此方法才能绑定花瓣
	public void bindSubPetal(ViewSubPetal petal, String key,
			String bookShelfKey, PetalBoundCallback callback) {

		SubFlowerData data = findSubFlowerByKey(key);

		// An unknown key, or a null ratio result when no type 2 standards are cached, leaves the
		// petal untouched and the callback uncalled.
		if (petal != null && data != null) {
			RatioData[] ratios = ratioCalculator.calculateSubFlowerRatios(data);

            if(ratios !=null){
                petal.setVisibility(View.VISIBLE);
                // This tag is the data that PetalClickListener later passes to the dialog.
                petal.setTag(data);
                petal.setPetalData( new float[] {
                                ratios[0].getRatio(),
                                ratios[1].getRatio(),
                                ratios[2].getRatio(),
                                ratios[3].getRatio() }, new int[] { ratios[0].getStage(),
                                ratios[1].getStage(), ratios[2].getStage(),
                                ratios[3].getStage() });
                setPetalClickListener(petal, bookShelfKey);

                if (callback != null) {
                    callback.onPetalBound();
                }
            }
		}
	}

	private void setPetalClickListener(ViewSubPetal petal, String bookShelfKey) {
		petal.setOnClickListener(new PetalClickListener(this,bookShelfKey));
	}

	// 按key查找订阅花瓣数据项
	private SubFlowerData findSubFlowerByKey(String key) {
		if (subFlowers != null && !subFlowers.isEmpty()) {
			for (int i = 0; i < subFlowers.size(); i++) {
				// The first match wins, and a null key argument matches nothing because equals
				// returns false for null.
				if (subFlowers.get(i).getKey().equals(key)) {
					return subFlowers.get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}

	// 弹开展示订阅花瓣数据的对话框
	void showSubFlowerDialog(String bookShelfKey, SubFlowerData data) {
		SubFlowerDetailDialog flowerDetailDialog = new SubFlowerDetailDialog(
				context);
		flowerDetailDialog.setCanceledOnTouchOutside(true);
		flowerDetailDialog.setData(bookShelfKey, data);
		flowerDetailDialog.show();
		// The dialog is registered with PopupManager only after it has been shown.
		PopupManager.getInstance().add(flowerDetailDialog);
	}

	public interface PetalBoundCallback {
		void onPetalBound();
	}

	public interface FlowerLoadCallback {
		void onLoadSucceeded(List<SubFlowerData> subFlowerData);

		void onLoadFailed(String errorMsg);
	}
}
