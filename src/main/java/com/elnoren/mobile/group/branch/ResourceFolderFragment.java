package com.elnoren.mobile.group.branch;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elnoren.mobile.UrlBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupResourceAdapter;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils2;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the group detail pager: the resources of one of the group's folders (arguments
 * "group" and "folder"), loaded the way GroupResourceActivity loads a folder, each opened on a tap.
 */
public class ResourceFolderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Result>,
        DataLoader.OnCompleteListener, AdapterView.OnItemClickListener {

    private final List<Resource> resources = new ArrayList<Resource>();
    private GroupResourceAdapter adapter;
    private Group group;
    private Resource folder;

    public static ResourceFolderFragment newInstance(Bundle args) {
        ResourceFolderFragment fragment = new ResourceFolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        group = getArguments().getParcelable("group");
        folder = getArguments().getParcelable("folder");
        ListView listView = new ListView(getActivity());
        adapter = new GroupResourceAdapter(getActivity(), resources);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = new Bundle();
        args.putString("apiUrl", UrlBuilder.groupFolderResourcesUrl(1, group.getId(), ResourceUtils2.getFolderInfo(folder).getCfid()));
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public Loader<Result> onCreateLoader(int id, Bundle args) {
        DataLoader loader = new DataLoader(getActivity(), args);
        loader.setOnCompleteListener(this);
        return loader;
    }

    @Override
    public void onCompleteInBackground(int id, Result result) {
        DataParser.parseList3(getActivity(), result, Resource.class);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onLoadFinished(Loader<Result> loader, Result result) {
        if (result.getStatus() == 1) {
            resources.clear();
            resources.addAll((List<Resource>) result.getData());
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showText(getActivity(), result.getMessage());
        }
    }

    @Override
    public void onLoaderReset(Loader<Result> loader) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new ResourceOpener(getActivity()).openResourceDefault(resources.get(position));
    }
}
