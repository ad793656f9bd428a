/*
 * Turns a user's or a resource's statistics into petal ratios and stages by looking each count up
 * in range tables of standard values read from FlowerSwitch. One shared instance lazily pulls
 * flower type 1 standards for the user flower and type 2 for the subscription flower, and keeps
 * them in memory until reload or the clear methods empty them. Each lookup takes the first
 * standard of the matching petal type whose range holds the value, turns its percentage into a
 * fraction and pairs it with that row's stage; values that are out of range or not positive give
 * stage 0 and ratio 0.
 */
package com.elnoren.mobile.resource.flower;

import android.content.Context;

import com.elnoren.mobile.resource.flower.config.FlowerSwitch;

import java.util.List;

public class PetalRatioCalculator {
	/**
	 * Created once with the Context of the first getInstance call; contexts passed later are
	 * ignored.
	 */
	private static PetalRatioCalculator instance;
	private Context appContext;
	private FlowerSwitch standardCache;

	// 各种花瓣分区的键值
	private static final int pvPetalType = 1; // 浏览pv花瓣
	private static final int noteTopicPetalType = 2; // 笔记帖子花瓣
	private static final int followPetalType = 3; // 关注花瓣
	private static final int subPetalType = 4; // 订阅花瓣
	private static final int readDurationPetalType = 5; // 停留时长花瓣

	/**
	 * These four keys select petals only within the type 2 standards, so their values can repeat
	 * the type 1 keys above without clashing.
	 */
	private static final int subCountPetalType = 1; // 订阅花瓣
	private static final int praisePetalType = 2; // 赞花瓣
	private static final int topicPetalType = 3; // 评论花瓣
	private static final int readPetalType = 4; // 阅读花瓣

	private List<PetalStandardValueItem> flowerStandards;
	private List<PetalStandardValueItem> subFlowerStandards;

	private PetalRatioCalculator(Context context) {
		this.appContext = context;
		standardCache = FlowerSwitch.getInstance(appContext);
	}

	public static PetalRatioCalculator getInstance(Context context) {
		if (instance == null) {
			instance = new PetalRatioCalculator(context);
		}
		return instance;
	}

	public void loadFlowerStandards() {
		flowerStandards = standardCache.queryByFlowerType(1);
	}

	/**
	 * Returns null when FlowerSwitch holds no type 1 standards; otherwise returns five entries in
	 * the order pv, note and topic count, follow count, subscription count, read duration.
	 */
	public RatioData[] calculateFlowerRatios(UserFlowerData data) {
		RatioData[] ratios = null;

		if (flowerStandards == null || flowerStandards.isEmpty()) {
			flowerStandards = standardCache.queryByFlowerType(1);
		}

		if (flowerStandards != null && !flowerStandards.isEmpty()) {
			// 如果标准值列表已经从服务器请求到

			// 使用服务器提供的标准值来计算花瓣占比
			RatioData pvData = findRatioData(flowerStandards,
					data.getPv(), pvPetalType);
			RatioData noteTopicData = findRatioData(
					flowerStandards, data.getNote_topic_count(), noteTopicPetalType);
			RatioData followData = findRatioData(
					flowerStandards, data.getFolowCount(), followPetalType);
			RatioData subData = findRatioData(flowerStandards,
					data.getSubCount(), subPetalType);

			// Read duration is divided by 60 in floating point before the lookup, so 90 becomes
			// 1.5 and can fall into a range that whole counts could not.
			float readDuration = (data.getReadDuration() / 60f);
			RatioData readDurationData = findRatioByValue(flowerStandards,readDuration,readDurationPetalType);
			ratios = new RatioData[] { pvData, noteTopicData, followData,
					subData,readDurationData };
		}
		return ratios;
	}

	/**
	 * Uses the same lookup as calculateSubFlowerRatios but returns only the four percentages, or
	 * null when no type 2 standards are cached.
	 */
	public float[] calculateSubFlowerPercentages(SubFlowerData data) {
		if (subFlowerStandards == null || subFlowerStandards.isEmpty()) {
			subFlowerStandards = standardCache.queryByFlowerType(2);
		}

		if (subFlowerStandards != null && !subFlowerStandards.isEmpty()) {
			// 如果标准值列表已经从服务器请求到

			// 使用服务器提供的标准值来计算花瓣占比
			float subPercentage = findPercentage(subFlowerStandards,
					data.getSubCount(), subCountPetalType);
			float praisePercentage = findPercentage(subFlowerStandards,
					data.getPraiseCount(), praisePetalType);
			float topicPercentage = findPercentage(subFlowerStandards,
					data.getTopicCount(), topicPetalType);
			float readPercentage = findPercentage(subFlowerStandards,
					data.getReadCount(), readPetalType);

			float[] ratios = new float[] { subPercentage, praisePercentage,
					topicPercentage, readPercentage };
			return ratios;
		} else {
			// 如果标准值列表未成功请求到
			return null;
		}
	}

	/**
	 * Returns exactly four entries, for subscriptions, praise, topics and reads, which
	 * bindSubPetal indexes as 0 to 3; returns null when no type 2 standards are cached.
	 */
	public RatioData[] calculateSubFlowerRatios(SubFlowerData data) {
		if (subFlowerStandards == null || subFlowerStandards.isEmpty()) {
			subFlowerStandards = standardCache.queryByFlowerType(2);
		}

		if (subFlowerStandards != null && !subFlowerStandards.isEmpty()) {
			// 如果标准值列表已经从服务器请求到

			// 使用服务器提供的标准值来计算花瓣占比
			RatioData subData = findRatioData(subFlowerStandards, data.getSubCount(),
					subCountPetalType);
			RatioData praiseData = findRatioData(subFlowerStandards, data.getPraiseCount(),
					praisePetalType);
			RatioData topicData = findRatioData(subFlowerStandards, data.getTopicCount(),
					topicPetalType);
			RatioData readData = findRatioData(subFlowerStandards, data.getReadCount(),
					readPetalType);

			return new RatioData[] { subData, praiseData, topicData, readData };
		} else {
			// 如果标准值列表未成功请求到
			return null;
		}
	}

	/**
	 * @param standardList
	 *            标准值列表
	 * @param value
	 *            要查找的值
	 * @param petalType
	 *            花瓣的类型
	 */
	private float findPercentage(List<PetalStandardValueItem> standardList,
			int value, int petalType) {
		// Both bounds are inclusive, and list order decides which row wins when ranges overlap.
		if (value > 0) {
			for (int i = 0; i < standardList.size(); i++) {
				PetalStandardValueItem item = standardList.get(i);

				if (item.getPetals() == petalType) {
					if (value >= item.getSvalue() && value <= item.getEvalue()) {
						// Percentages above 1 are read as whole-number percents, so 35 becomes
						// 0.35, while 0.35 and exactly 1 pass through unchanged.
						return item.getPercentage() > 1 ? item.getPercentage() / 100f
								: item.getPercentage();
					}
				}
			}
			return 0f;
		} else {
			return 0;
		}
	}

	/**
	 * Like findPercentage but also returns the matched stage; with ranges 1 to 10 at stage 1 and
	 * 11 to 50 at stage 2, a value of 12 gives stage 2 with that row's ratio.
	 */
	private RatioData findRatioData(
			List<PetalStandardValueItem> standardList, int value,
			int petalType) {

		if (value > 0) {
			for (int i = 0; i < standardList.size(); i++) {
				PetalStandardValueItem item = standardList.get(i);

				if (item.getPetals() == petalType) {
					if (value >= item.getSvalue() && value <= item.getEvalue()) {
						float percentage = item.getPercentage() > 1 ? item
								.getPercentage() / 100f : item.getPercentage();
						RatioData data = new RatioData(item.getStage(),
								percentage);
						return data;
					}
				}
			}
			return new RatioData(0, 0f);
		} else {
			return new RatioData(0, 0f);
		}
	}

    private RatioData findRatioByValue(
            List<PetalStandardValueItem> standardList, float value,
            int petalType) {
        if (value > 0) {
            for (int i = 0; i < standardList.size(); i++) {
                PetalStandardValueItem item = standardList.get(i);

                if (item.getPetals() == petalType) {
                    // The lower bound is exclusive here, unlike in findRatioData: a value equal to
                    // svalue, say 1.0 against a range starting at 1, skips that row.
                    if (value > item.getSvalue() && value <= item.getEvalue()) {
                        float percentage = item.getPercentage() > 1 ? item
                                .getPercentage() / 100f : item.getPercentage();
                        RatioData data = new RatioData(item.getStage(),
                                percentage);
                        return data;
                    }
                }
            }
            return new RatioData(0, 0f);
        } else {
            return new RatioData(0, 0f);
        }
    }

	/**
	 * load and calculate are aliases of loadFlowerStandards and calculateFlowerRatios.
	 */
	public void load() {
		loadFlowerStandards();
	}

	public RatioData[] calculate(UserFlowerData data) {
		return calculateFlowerRatios(data);
	}

	/** Drops the standards held in memory, so the next calculation reads the cached ones again. */
	public void reload() {
		clearFlowerStandards();
		clearSubFlowerStandards();
	}

	/**
	 * Empties the held list in place rather than nulling it; the emptiness checks in the calculate
	 * methods then query FlowerSwitch again.
	 */
	public void clearFlowerStandards(){
		if(this.flowerStandards!=null){
			this.flowerStandards.clear();
		}
	}

	public void clearSubFlowerStandards(){
		if(this.subFlowerStandards!=null){
			this.subFlowerStandards.clear();
		}
	}
}
