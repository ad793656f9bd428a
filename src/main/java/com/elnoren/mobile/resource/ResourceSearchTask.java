package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filters searchResults by the keyword on a worker thread. It stops without posting if the keyword
 * changes during the scan.
 */
class ResourceSearchTask implements Runnable {
	final SubscriptionDataSearchFragment fragment;

	ResourceSearchTask(SubscriptionDataSearchFragment subscriptiondatasearchfragment) {
		fragment = subscriptiondatasearchfragment;
	}

	@Override
	public void run() {
		String s1 = fragment.keyword;
		List<Resource> list = new ArrayList<Resource>();
		Iterator<Resource> iterator = fragment.searchResults.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Resource resource = iterator.next();
			// A changed keyword means a newer search has replaced this one, so these results are
			// dropped.
			if (!StringUtils.isEqual(s1, fragment.keyword))
				return;
			Object obj = ResourceUtils.getContents(resource);
			String s = null;
			if (obj instanceof Course)
				s = ((Course) obj).name;
			else if (obj instanceof Clazz && ((Clazz) obj).course != null)
				s = ((Clazz) obj).course.name;
			else
				continue;
			String s3;
			// The teacher text is added only for cataid "100000002". Example: name "Math", teacher
			// "Li" is matched as "Math Li".
			if (resource.getCataid().equals("100000002")) {
				String s2 = "";
				if (obj instanceof Course)
					s2 = ((Course) obj).teacherfactor;
				else if (obj instanceof Clazz && ((Clazz) obj).course != null)
					s2 = ((Clazz) obj).course.teacherfactor;
				else
					s2 = "";
				s3 = s2;
			} else {
				s3 = "";
			}
			StringBuilder stringbuilder = new StringBuilder("");
			if (!StringUtils.isEmpty(s))
				stringbuilder.append(s);
			if (!StringUtils.isEmpty(s3))
				stringbuilder.append((new StringBuilder(" ")).append(s3).toString());
			String s4 = stringbuilder.toString();
			if (!StringUtils.isEmpty(s4)) {
				// Case-insensitive substring match. Resources with empty match text are never
				// added.
				if (s4.toUpperCase().contains(s1.toUpperCase()))
					list.add(resource);
				continue;
			}
			if (!StringUtils.isEqual(s1, fragment.keyword))
				return;
		} while (true);
		fragment.handler.post(new SearchResultUpdater(this, list));
	}
}
