package com.elnoren.mobile.fanya.flower;

import android.content.Context;

import com.elnoren.mobile.fanya.flower.model.MoocStaticDataItem;
import com.elnoren.mobile.resource.flower.PetalStandardValueItem;
import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.resource.flower.config.FlowerSwitch;

import java.util.List;

/**
 * Turns a member's score in each of four categories into a petal stage and a fill ratio, using the
 * score ranges stored under flower type 3 through FlowerSwitch. The ranges are read lazily on the
 * first call and kept in a field. They are read again on a later call only while the kept list is
 * still null or empty. Each category's score is matched to the first range with the same petal
 * type whose inclusive bounds contain it.
 */
public class PetalRatioCalculator {
	public static final int TYPE_CHECK_IN = 1;
	public static final int TYPE_ACTIVITY = 2;
	public static final int TYPE_HOMEWORK = 3;
	public static final int TYPE_TASK = 4;

	/**
	 * Cached after the first non-empty read, so values saved later by FlowerConfigLoadTask are not
	 * seen by this instance.
	 */
	private List<PetalStandardValueItem> standardValues;
	private Context context;
	private FlowerSwitch standardValueDao;

	public PetalRatioCalculator(Context context) {
		this.context = context;
		standardValueDao = FlowerSwitch.getInstance(this.context);
	}
	
	public RatioData[] calculateRatios(List<MoocStaticDataItem> items) {
		RatioData[] ratios = null;
		if (standardValues == null || standardValues.isEmpty()) {
			standardValues = standardValueDao.getStandardValues(3);
		}
		// With no stored ranges the method returns null rather than empty petals.
		if (standardValues != null && !standardValues.isEmpty()) {
			RatioData checkInRatio = new RatioData(0, 0);
			RatioData activityRatio = new RatioData(0, 0);
			RatioData homeworkRatio = new RatioData(0, 0);
			RatioData taskRatio = new RatioData(0, 0);
			// A category missing from items stays at stage 0, ratio 0; if one category appears
			// twice, the later item wins; types outside 1..4 are ignored.
			for (int i = 0; i < items.size(); i++) {
				MoocStaticDataItem item = items.get(i);
				if (item.getType() == TYPE_CHECK_IN) {
					checkInRatio = calculateRatio(standardValues, item.getScore(), TYPE_CHECK_IN);
				} else if (item.getType() == TYPE_ACTIVITY) {
					activityRatio = calculateRatio(standardValues, item.getScore(), TYPE_ACTIVITY);
				} else if (item.getType() == TYPE_HOMEWORK) {
					homeworkRatio = calculateRatio(standardValues, item.getScore(), TYPE_HOMEWORK);
				} else if (item.getType() == TYPE_TASK) {
					taskRatio = calculateRatio(standardValues, item.getScore(), TYPE_TASK);
				}
			}
			ratios = new RatioData[4];
			ratios[0] = checkInRatio;
			ratios[1] = activityRatio;
			ratios[2] = homeworkRatio;
			ratios[3] = taskRatio;
		}
		return ratios;
	}

	// 根据类型查找分数所在区间的花瓣阶段、花瓣比例
	private RatioData calculateRatio(List<PetalStandardValueItem> standardValues, int score,
                                     int type) {
		// A score of zero or below gives stage -1 with ratio 0; a positive score with no matching
		// range gives stage 0, ratio 0.
		if (score > 0) {
			for (int i = 0; i < standardValues.size(); i++) {
				PetalStandardValueItem standardItem = standardValues.get(i);
				// Both bounds are inclusive and the first matching range wins, so overlapping
				// ranges resolve by list order.
				if (standardItem.getPetals() == type && score >= standardItem.getSvalue() &&
						score <= standardItem.getEvalue()) {
					float ratio;
					// A value above 1 is read as a percentage, so 60 becomes 0.6; a value of 1 or
					// less is used as is.
					if (standardItem.getPercentage() > 1) {
						ratio = standardItem.getPercentage() / 100.0F;
					} else {
						ratio = standardItem.getPercentage();
					}
					return new RatioData(standardItem.getStage(), ratio);
				}
			}
			return new RatioData(0, 0);
		} else {
			return new RatioData(-1, 0);
		}
	}
}
