package com.elnoren.mobile.search.base;

/**
 * The search screen under the name its callers import: all of it is
 * {@link com.elnoren.mobile.search.ui.SearchBaseActivity}.
 */
public class SearchBaseActivity extends com.elnoren.mobile.search.ui.SearchBaseActivity {
}
