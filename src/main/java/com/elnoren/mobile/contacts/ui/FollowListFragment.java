/*
 * Pages through one user's follow list on top of the contact-select screen. onActivityCreated
 * reads the target user and the isfollower flag from the arguments before the superclass setup
 * runs. loadPersons works out the next page from how many persons are held and restarts a loader
 * whose FollowListLoaderCallbacks append the results. Next-page, reload and pull-refresh all go
 * through loadPersons, and only reloadFirstPage clears the list first so that page 1 is fetched
 * again.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.user.UserInfo;

import io.vov.vitamio.R;

import java.util.List;

/**
 * 关注列表
 */
public class FollowListFragment extends ContactSelectActivity {

	static int LOADER_ID = 88;

	private static int PAGE_SIZE = 20;
	private UserInfo user;
	protected LoaderManager loaderManager;
	protected int totalCount;
	private int followFlag = 0;

	/**
	 * Drops incoming persons already in the list (by equals) and appends the rest; iterating
	 * backwards keeps the remaining indices valid while removing. The passed list itself is
	 * changed, and a null list is ignored.
	 */
	void appendPersons(List<ContactPersonInfo> personList) {
		if (personList != null) {
			for (int i = personList.size() - 1; i >= 0; --i) {
				ContactPersonInfo person = personList.get(i);
				// 去除已在列表中的人员
				if (persons.contains(person)) {
					personList.remove(i);
				}
			}
			persons.addAll(personList);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		loaderManager = getLoaderManager();
		// Without arguments user stays null, and both updateEmptyTip and loadPersons call methods
		// on it.
		Bundle bundle = getArguments();
		if (bundle != null) {
			user = (UserInfo) bundle.getSerializable("user");
			followFlag = bundle.getInt("isfollower");
		}

		super.onActivityCreated(savedInstanceState);
		personList.setListMode(com.fanzhou.widget.ListMode.FOLLOW);
	}

	@Override
	protected void loadNextPage() {
		loadPersons();
	}

	@Override
	protected void reloadFirstPage() {
		if (persons != null && persons.size() > 0) {
			persons.clear();
		}
		loadPersons();
	}

	@Override
	protected void updateEmptyTip() {
        String her = "ta";
        // Sex 1 picks the male pronoun, 0 the female one, and any other value keeps the neutral
        // ta.
        int sex = user.getSex();
        if (sex == 1) {
            her = "他";
        } else if (sex == 0) {
            her = "她";
        }
		// followFlag 1 shows the tip that this user follows nobody yet; any other value shows the
		// tip that nobody follows this user yet.
		if (followFlag == 1) {
			emptyTipView.setTipText(her + "还没有关注任何人哦");
		} else {
			emptyTipView.setTipText("还没有任何人关注" + her);
		}
	}

	protected void loadPersons() {
		loadingView.setVisibility(View.VISIBLE);
		if(loadingText!=null){
			loadingText.setText(R.string.loading_data_please_wait);
		}
		// The finished loader is destroyed so initLoader builds a new one with the new url instead
		// of returning the old one for the same id.
		loaderManager.destroyLoader(LOADER_ID);

		// 分页
		int page = persons.size() / PAGE_SIZE + 1;
		// With 0 persons page is 1 and with 20 it is 2; a nonzero remainder adds one more to the
		// page.
		if ((persons.size() % PAGE_SIZE) > 0) {
			++page;
		}
		String url = UrlBuilder.getFollowListUrl(followFlag, -1, user.getPuid(), page, PAGE_SIZE);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(LOADER_ID, bundle, new FollowListLoaderCallbacks(this));
	}

	@Override
	public void updateLoadMoreState() {
		super.updateLoadMoreState();
		// Only when no count is pending and followFlag is not 1 is nothing extra done; otherwise
		// the list is forced to report more data and to show its footer.
		if (pendingCount == 0 && followFlag != 1) {
		} else {
			personList.setHasMoreData(true);
			personList.updateFooter(true, null);
		}
	}

	@Override
	protected void reloadData() {
		loadPersons();
	}

	@Override
	protected void onPullRefresh() {
		reloadData();
	}

}
