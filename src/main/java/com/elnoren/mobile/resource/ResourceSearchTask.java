/*
 * Filters the fragment's searchResults against the keyword read at the start, then posts the
 * matches through the fragment's handler to a SearchResultUpdater. If fragment.keyword changes
 * during the scan, the task returns without posting, so its stale matches never replace a newer
 * search's results.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ResourceSearchTask implements Runnable {
	final SubscriptionDataSearchFragment fragment;

	ResourceSearchTask(SubscriptionDataSearchFragment subscriptiondatasearchfragment) {
		fragment = subscriptiondatasearchfragment;
	}

	@Override
	public void run() {
		String keyword = fragment.keyword;
		List<Resource> list = new ArrayList<Resource>();
		Iterator<Resource> iterator = fragment.searchResults.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Resource resource = iterator.next();
			// Checked before each item, so a stale search stops at the next element.
			if (!StringUtils.isEqual(keyword, fragment.keyword))
				return;
			Object obj = ResourceUtils.getContents(resource);
			String name = null;
			if (obj instanceof Course)
				name = ((Course) obj).name;
			else if (obj instanceof Clazz && ((Clazz) obj).course != null)
				name = ((Clazz) obj).course.name;
			else
				continue;
			String teacher;
			// Teacher text is added only for cataid "100000002"; getCataid must not return null,
			// since equals is called on it.
			if (resource.getCataid().equals("100000002")) {
				teacher = "";
				if (obj instanceof Course)
					teacher = ((Course) obj).teacherfactor;
				else if (obj instanceof Clazz && ((Clazz) obj).course != null)
					teacher = ((Clazz) obj).course.teacherfactor;
				else
					teacher = "";
			} else {
				teacher = "";
			}
			StringBuilder stringbuilder = new StringBuilder("");
			if (!StringUtils.isEmpty(name))
				stringbuilder.append(name);
			if (!StringUtils.isEmpty(teacher))
				stringbuilder.append((new StringBuilder(" ")).append(teacher).toString());
			String matchText = stringbuilder.toString();
			if (!StringUtils.isEmpty(matchText)) {
				// Case-insensitive substring match on "name teacher"; for example, keyword "smi"
				// matches "Math Smith". keyword must not be null here.
				if (matchText.toUpperCase().contains(keyword.toUpperCase()))
					list.add(resource);
				continue;
			}
			if (!StringUtils.isEqual(keyword, fragment.keyword))
				return;
		} while (true);
		fragment.handler.post(new SearchResultUpdater(this, list));
	}
}
