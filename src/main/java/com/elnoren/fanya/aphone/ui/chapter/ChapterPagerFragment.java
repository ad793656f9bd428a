/*
 * Fragment around a FragmentPagerHost that decides which page to select and applies that choice in
 * onResume. setPagerTag and setPagerIndex record a pending choice, and each clears the other.
 * onSaveInstanceState stores the current tag, and onInflate turns a restored tag into the pending
 * one.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;

import com.android.common.widget.FragmentPagerHost;
import com.android.common.widget.FragmentPagerWidget;
import com.elnoren.core.BaseFragment;

public class ChapterPagerFragment extends BaseFragment {

	protected FragmentPagerHost pagerHost;//选项卡容器

	/**
	 * Pending choice, used only while the host has no current page; -1 means no index.
	 */
	private String pendingTag = null;
	private int pendingIndex = -1;
	
	public static ChapterPagerFragment newInstance()
	{
		ChapterPagerFragment f = new ChapterPagerFragment();
		
		return f;
	}
	
	public void setPagerTag(String tag)
	{
		pendingTag = tag;
		pendingIndex = -1;
	}
	
	public void setPagerIndex(int index)
	{
		pendingTag = null;
		pendingIndex = index;
	}
	
	//获取选项卡容器
	public FragmentPagerHost getPagerHost() 
	{		
		return pagerHost;
	}
	
	public FragmentPagerWidget getPagerWidget2() {
		return pagerHost.getPagerWidget();
	}
	
	/**
	 * 保存当前使用的分页Tag标识
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		String pagerTag = pagerHost.getCurrentPagerTag();
		if (pagerTag != null) {
			outState.putString("currentPager", pagerTag);
		}
	}
	
	/**
	 * 从xml创建视图时，记录要设置的当前分页（在onResume中设置）
	 * 先根据保存的分页Tag标识设置当前分页，
	 * 否则使用预先设置的Tag或位置
	 */
	@Override
	public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
		super.onInflate(activity, attrs, savedInstanceState);
		
		// Only a restored tag replaces the pending choice; without saved state, whatever the
		// caller set earlier stays.
		String pagerTag = savedInstanceState != null ? savedInstanceState.getString("currentPager") : null;
		if (pagerTag != null) {
			setPagerTag(pagerTag);
		}
	}
	
	/**
	 * 如果没有选中的分页，则选中第一个
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// 如果没有设置当前分页，则使用预先设置的Tag或位置
		if (pagerHost.getCurrentPager() < 0) {
			if (pendingTag != null) {
				pagerHost.setCurrentPagerByTag(pendingTag);
			}
			else if (pendingIndex >= 0) {
				pagerHost.setCurrentPager(pendingIndex);
			}
		}
		
		// Still -1 when nothing was pending or the pending call left no page selected, so page 0
		// is the fallback.
		if (pagerHost.getCurrentPager() == -1) 
		{
			pagerHost.setCurrentPager(0);
		}
	}
}
