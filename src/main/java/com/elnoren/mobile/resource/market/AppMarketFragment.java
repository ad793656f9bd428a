/*
 * Shows a list of market resources fetched from the URL given in the fragment arguments, and lets
 * the user save or delete them. onCreateView builds the list, then starts a MarketDataTask whose
 * MarketResultCallback refills the shared resources list and adapter. It also binds
 * ResourceCloudService; the save and delete callbacks from MarketAdapter forward to that binder
 * once it has connected, and always update SubscribeMarketManager. The binding is released in
 * onDestroyView.
 */
package com.elnoren.mobile.resource.market;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.main.subscribemarket.SubscribeMarketManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.fanzhou.image.FileNameUtils;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppMarketFragment extends BaseFragment implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener, MarketAdapter.ResourceActionListener {

    View waitView;
    private ListView listView;
    private TextView titleView;
    private Button backButton;

    List<Resource> resources;
    MarketAdapter adapter;
    private MarketItemHandler itemClickHandler;
    
    /**
     * The url decides what loadData fetches; an empty or missing url means no request is made. The
     * title replaces the default title only when it is non-empty.
     */
    public static AppMarketFragment newInstance(String url,String title){
        AppMarketFragment appMarketFragment = new AppMarketFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("title",title);
        appMarketFragment.setArguments(bundle);
        return appMarketFragment;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are set up before loadData because MarketResultCallback writes into resources,
        // adapter and waitView, which initViews creates. The service bind is asynchronous, so
        // cloudService stays null until onServiceConnected runs, and any save or delete before
        // that skips the cloud call.
        View contentView = inflater.inflate(R.layout.fragment_app_market, null);
        
        initViews(contentView);
        loadData();
        getActivity().bindService(new Intent(getActivity(), ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
        return contentView;
    }

    private void initViews(View contentView) {
        titleView = (TextView) contentView.findViewById(io.vov.vitamio.R.id.tvTitle);

        backButton = (Button) contentView.findViewById(com.fanzhou.core.R.id.btnBack);
        
        listView = (ListView) contentView.findViewById(com.fanzhou.core.R.id.lvContent);
        waitView = contentView.findViewById(R.id.pbContentWait);
        
        View doneButton = contentView.findViewById(com.fanzhou.core.R.id.btnDone);
        doneButton.setVisibility(View.GONE);

        // One list instance is shared by the adapter, onItemClick and MarketResultCallback, which
        // clears and refills it in place. Replacing the field with a new list would detach it from
        // the adapter.
        resources = new ArrayList<Resource>();
        adapter = new MarketAdapter(getActivity(), resources);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // A missing arguments bundle or an empty title both fall back to the default title string.
        if(getArguments() != null && !StringUtils.isEmpty(getArguments().getString("title"))){
            titleView.setText(getArguments().getString("title"));
        }else {
            titleView.setText(R.string.app_market_title);
        }
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        
        itemClickHandler = new MarketItemHandler(getActivity(), this);
    }
    private void loadData() {
        MarketDataTask task = new MarketDataTask(getActivity());
        task.setListener(new MarketResultCallback(AppMarketFragment.this));
        // Starts as an empty string so a missing bundle leads to no request; with no request the
        // wait view is never shown.
        String api = "";
        if(getArguments() != null){
            api = getArguments().getString("url");
        }
        if(!StringUtils.isEmpty(api)){
            // The url is sent as a one-element array because the task reads only params[0].
            task.start(new String[] { api });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header views, so the click position indexes resources directly.
        if (itemClickHandler != null) {
            itemClickHandler.handleItem(resources.get(position));
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the bindService call in onCreateView, so each created view binds once and
        // unbinds once.
        getActivity().unbindService(this);
        super.onDestroyView();
    }

    private ResourceCloudService.CloudServiceBinder cloudService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onResourceSaved(String url, IResourceInfo resource, long parentFolderId) {
        // Saving to the cloud happens only once connected; the subscription update and change
        // notification below run either way.
        if (cloudService != null) {
            cloudService.saveResource(resource, parentFolderId);
        }
        SubscribeMarketManager.getInstance().update(resource);
        AppUtils.notifyResourceChanged(getActivity());
    }
    
    @Override
    public void onResourceDeleted(String url, IResourceInfo resourceInfo) {
        // Works out the local cached image file for the resource: the image URL for an RSS
        // channel, the logo URL for an app. For any other type filePath stays null and no file is
        // removed.
        String filePath = null;
        if (resourceInfo instanceof RssChannelInfo) {
            String url2 = ((RssChannelInfo)resourceInfo).getImgUrl();
            String key = FileNameUtils.pathForUrl(url2);
            filePath = key;
        } else if (resourceInfo instanceof AppInfo) {
            String url2 = ((AppInfo)resourceInfo).getLogoUrl();
            String key = FileNameUtils.pathForUrl(url2);
            filePath = key;
        }
        if (cloudService != null) {
            cloudService.deleteResource(resourceInfo);
        }
        SubscribeMarketManager.getInstance().update(resourceInfo);
        
        // The cached image is removed after the cloud delete and the subscription update; a blank
        // path or a missing file is skipped.
        if(!StringUtils.isBlank(filePath) ) {
            File logoFile = new File(filePath);
            if(logoFile.exists()){
                logoFile.delete();
            }
        }
    }
}
