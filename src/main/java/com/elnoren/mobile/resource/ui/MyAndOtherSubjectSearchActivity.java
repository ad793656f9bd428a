/*
 * A search screen over a user's subjects, using the user identifiers passed in the "args" bundle.
 * Each search replaces the results area with a new SubjectListFragment built from the keyword and
 * those identifiers.
 */
package com.elnoren.mobile.resource.ui;

import android.os.Bundle;

import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.search.base.SearchBaseActivity;

public class MyAndOtherSubjectSearchActivity extends SearchBaseActivity {
    private SubjectListFragment searchFragment;
    private boolean enableSearch;
    
    private String hisPuid;
    private String hisUid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the page size is already set for anything the base
        // class does there.
        pageSize = 20;
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            hisPuid = args.getString("userPuid");
            hisUid = args.getString("hisUid");
        }
    }
    
    @Override
    protected void doSearch(String keyWord) {
        Bundle args = new Bundle();
        args.putInt("from", 1);
        args.putString("userPuid", hisPuid);
        args.putString("hisUid", hisUid);
        args.putString("searchkw", keyWord);
        searchFragment = SubjectListFragment.newInstance(args);
        // Each search is added to the back stack, so back steps through earlier searches.
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, though
        // the change can then be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search,searchFragment).addToBackStack(getClass().getName()).commitAllowingStateLoss();
    }
    
}
