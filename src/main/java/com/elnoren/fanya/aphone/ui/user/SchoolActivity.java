/*
 * Lists the schools of one area, fetched with FanyaApi.getSiteList and an empty second argument,
 * and returns the chosen one. Loading follows LoaderActivity: startLoading in onCreate,
 * loadSchools in the background, then updateSchools with the result. A plain school is returned at
 * once under EXTRA_SCHOOL. An alliance entry opens AllianceActivity, and its RESULT_OK intent is
 * passed unchanged to this activity's caller.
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

public class SchoolActivity extends LoaderActivity implements AdapterView.OnItemClickListener {

    private BaseAdapter adapter = new SchoolAdapter(this);
    private ListView listView;
    Area area;
    ArrayList<Site> sites;
    /**
     * AreaActivity, AllianceActivity and LoginActivity use the same key strings as literals, so
     * changing a value here also means changing them there.
     */
    public static final String EXTRA_SCHOOL = "school";
	public static final String EXTRA_CITY = "city";
	public static final String EXTRA_ALLIANCE = "alliance";

    @Override
    protected void onLoadFinished(int result, Object data) {
        updateSchools(result, (ArrayList) data);
    }

    @Override
    protected Object loadInBackground(int result) {
        return loadSchools(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_activity);

        area = (Area) getIntent().getSerializableExtra(EXTRA_CITY);

        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        startLoading();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // An entry whose id equals its pid is treated as an alliance. With id "7" and pid "7" the
        // alliance list opens; with id "9" and pid "7" that site is returned directly.
        if (sites.get(position).id.equals(sites.get(position).pid))
        {
        	// 跳转到联盟校二级列表
        	Intent intent = new Intent(this, AllianceActivity.class);
			intent.putExtra(EXTRA_ALLIANCE, sites.get(position));
			// The area is sent along because AllianceActivity needs its id for its own getSiteList
			// call.
			intent.putExtra(EXTRA_CITY, area);
			startActivityForResult(intent, 0);
        }
        else
        {
	        Intent data = new Intent();
	        data.putExtra(EXTRA_SCHOOL, sites.get(position));
	        setResult(RESULT_OK, data);
	        finish();
        }
    }
    
    protected void updateSchools(int result, ArrayList<Site> list) {
        sites = list;

        adapter.notifyDataSetChanged();
    }

    protected ArrayList<Site> loadSchools(int result) {
    	ArrayList<Site> list = null;
    	
		// With no area nothing is fetched, and the list stays empty.
		if (area != null)
		{
			list = FanyaApi.getSiteList(area.id, "");
		}
		
		return list;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled alliance pick keeps this list open. A completed pick is passed upward, so
		// every picker in the chain closes.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
