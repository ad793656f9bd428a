/*
 * Search screen over the user's courses. On attach it registers refresh and change listeners with
 * ResourceManager2, and building the view starts refreshMyCourses, whose result
 * SearchResultListener copies into searchResults. refreshSearch runs ResourceSearchTask on a
 * worker thread, while the adapter shows the resources list. Tapping a row opens it through
 * ResourceOpener and reports the keyword to an optional SearchCallback. The listeners are removed
 * again in onDestroy.
 */
package com.elnoren.mobile.resource;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDataSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button backButton;
    /**
     * Fields without private are read by the listener and task classes in this package.
     */
    SwipeListView listView;
    View waitView;
    TextView tipView;

    ResCourseAdapter adapter;
    UserInfo user;
    String keyword;
    /**
     * The list the adapter displays; refreshSearch clears it when the keyword is empty.
     */
    List<Resource> resources;
    List<Resource> searchResults = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();
    private ResourceOpener searchHelper;
    private SearchCallback callback;

    private ResourceManager2.ResourceRefreshListener dataListener = new SearchResultListener(this);
    private ResCourseAdapter.ResCourseActionListener actionListener = new CourseItemActionListener(this);
    private ResourceManager2.ResourceChangeListener changeListener = new ResourceRemovalListener(this);
    /** Told when the opener is done with a resource: the keyboard goes away. */
    private final ResourceOpener.OnDoneListener resourceListener = new ResourceOpener.OnDoneListener() {
        @Override
        public void onDone() {
            hideKeyboard();
        }
    };

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }

    public interface SearchCallback {

        public void onKeywordChosen(String keyword);

    }

    public SubscriptionDataSearchFragment() {
    }

    public static SubscriptionDataSearchFragment newInstance(Bundle args) {
        SubscriptionDataSearchFragment fragment = new SubscriptionDataSearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered here and removed in onDestroy, so refreshes that arrive while the view is
        // being rebuilt still reach the fragment.
        ResourceManager2.getInstance().addRefreshListener(dataListener);
        ResourceManager2.getInstance().addChangeListener(changeListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing view is reused, so inflating, wiring and the first refresh happen only once
        // per fragment instance.
        View view = getView();
        user = LoginManager.getInstance(getActivity()).getCurrentUser();
        if (view == null) {
            view = inflater.inflate(R.layout.subsription_data_search, container, false);
            initViews(view);
            initAdapter();
            registerListener();
        }
        // A reused view may still sit in its previous container. It is detached so the framework
        // can add it again without an error about an existing parent.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;

    }

    private void initAdapter() {
        resources = new ArrayList<Resource>();
        searchHelper = new ResourceOpener(getActivity());
        // listener inherited from BaseFragment
        searchHelper.setListener(resourceListener);
        adapter = new ResCourseAdapter(getActivity(), resources);
        adapter.setActionListener(actionListener);
        listView.setAdapter(adapter);
        listView.setOnTouchListener(new HideKeyboardTouchListener(this));
    }

    private void initViews(View parent) {
        parent.findViewById(R.id.headerBar).setVisibility(View.GONE);
        waitView = parent.findViewById(io.vov.vitamio.R.id.pbWait);
        waitView.setVisibility(View.GONE);
        listView = (SwipeListView) parent.findViewById(R.id.listView);
        backButton = (Button) findView(parent, com.fanzhou.core.R.id.btnBack);
        backButton.setOnClickListener(this);
        listView.setSwipeEnabled(false);
        listView.setOpenLongClickMod(false);
        listView.setOnItemClickListener(this);
        tipView = (TextView) parent.findViewById(R.id.tvTip);
        tipView.setVisibility(View.GONE);
    }

    private void registerListener() {
        // Asks ResourceManager2 for the courses; the answer arrives in SearchResultListener.
        ResourceManager2.getInstance().refreshMyCourses(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= searchResults.size()) {
            Resource resource = resources.get(position);
            if (resource != null) {
                // Opens the resource with the default action and, when a callback is set, reports
                // the current keyword, which may be null.
                searchHelper.openResourceDefault(resource);
                if (callback != null)
                    callback.onKeywordChosen(keyword);
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void refreshSearch() {
        // Until a refresh has delivered courses there is nothing to search, so the call is
        // ignored.
        if (searchResults == null || searchResults.isEmpty()) {
            return;
        }
        tipView.setVisibility(View.GONE);
        // An empty keyword clears the shown results instead of starting a search.
        if (StringUtils.isEmpty(keyword)) {
            resources.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        new Thread(new ResourceSearchTask(this)).start();
    }

    final void hideKeyboard() {
        // Uses the decor view's root window token, so the keyboard hides whichever view in the
        // window has focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    public boolean onBackPressed() {
        hideKeyboard();
        getActivity().finish();
        return true;
    }

    final boolean isActivityFinishing() {
        // A detached fragment has no activity, which counts as finishing.
        return getActivity() == null || getActivity().isFinishing();
    }

    /** Whether a result can't be shown yet: the fragment is not attached. */
    final boolean isLoading() {
        return !isAdded();
    }

    /** Removes the course from the user's list on the server; the list hears of it. */
    static void deleteResource(final SubscriptionDataSearchFragment fragment, final Resource resource) {
        // removeCourses takes a list, so the single course is wrapped in one.
        List<Resource> list = new ArrayList<Resource>();
        list.add(resource);
        ResourceManager2.getInstance().removeCourses(fragment.getActivity(), list, new ResourceOperationCallbackImpl(fragment) {
            @Override
            public void onFinish(Resource ignored, com.fanzhou.loader.Result result) {
                // Passes the course captured here, not the one the manager reports, to the shared
                // callback.
                super.onFinish(resource, result);
            }
        });
    }

    void openResource(Resource resource) {
        // Contents are fetched through ResourceManager2 and handled by a
        // ResourceOperationCallbackImpl bound to this fragment.
        ResourceManager2.getInstance().fetchResourceContents(getActivity(), resource, new ResourceOperationCallbackImpl(this));
    }

    @Override
        public void onDestroy() {
            // Removing the listeners before super.onDestroy stops the singleton manager from
            // holding or calling a dead fragment.
            ResourceManager2.getInstance().removeRefreshListener(dataListener);
            ResourceManager2.getInstance().removeChangeListener(changeListener);
            super.onDestroy();
        }
}
