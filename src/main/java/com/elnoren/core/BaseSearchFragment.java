/*
 * Stores the latest search keyword for subclasses to load their results with. The base loads
 * nothing.
 */
package com.elnoren.core;

/**
 * A fragment that shows the results for a keyword; {@link #search} keeps the keyword.
 */
public class BaseSearchFragment extends BaseFragment {

    protected String keyword;

    public void search(String keyword) {
        this.keyword = keyword;
    }
}
