/*
 * Lists the member sites of one alliance so the user can pick a school. onCreate reads the
 * alliance site and the city from the intent and calls startLoading. LoaderActivity then runs
 * loadInBackground, which fetches with FanyaApi.getSiteList, and passes the list to
 * onLoadFinished, which stores it in sites for AllianceAdapter to read. Tapping a row returns that
 * site under the "school" extra with RESULT_OK.
 */
package com.elnoren.fanya.aphone.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.common.LoaderActivity;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.Area;
import com.elnoren.fanya.common.model.Site;

import java.util.ArrayList;

public class AllianceActivity extends LoaderActivity implements AdapterView.OnItemClickListener {

    private BaseAdapter adapter = new AllianceAdapter(this);
    private ListView listView;
    private Area area;
    /**
     * site and sites are package-visible because AllianceAdapter reads them directly, and the
     * adapter shows nothing while either is null.
     */
    Site site;
    ArrayList<Site> sites;

    @Override
    protected void onLoadFinished(int result, Object data) {
        updateSites(result, (ArrayList) data);
    }

    @Override
    protected Object loadInBackground(int result) {
        return loadSites(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_activity);

        site = (Site) getIntent().getSerializableExtra("alliance");
        area = (Area) getIntent().getSerializableExtra("city");

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        startLoading();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
    	Intent data = new Intent();
    	data.putExtra("school", sites.get(position));
    	setResult(RESULT_OK, data);
    	finish();
    }
    
    /**
     * The list is stored before notifying, so the adapter's next getCount and getView see the new
     * data; a null list empties the view.
     */
    protected void updateSites(int result, ArrayList<Site> list) {
    	sites = list;
    	
    	adapter.notifyDataSetChanged();
    }
    
    protected ArrayList<Site> loadSites(int result) {
    	ArrayList<Site> list = null;
    	
    	// Without an alliance site nothing is fetched and null is returned, which leaves the list
    	// empty. Here the alliance's id is the second argument to getSiteList, where
    	// SchoolActivity passes an empty string.
    	if (site != null)
    	{
    		list = FanyaApi.getSiteList(area.id, site.id);
    	}
    	
    	return list;
    }
}
