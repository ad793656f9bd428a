/*
 * Shows a full-screen introduction made of swipeable images, with a close button. The activity
 * hosts a single HelperFragment under the tag "newHelper" and reuses one that survived recreation
 * instead of adding another. On creation the fragment reads drawable ids from a resource array
 * into a static array. A FragmentStatePagerAdapter then makes one HelperImageFragment per id. The
 * "fromLast" extra opens the last page first, and the close button in the top-right corner
 * finishes the activity with a slide-out animation.
 */
package com.elnoren.mobile.settings;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elnoren.core.BaseActivity2;
import com.elnoren.mobile.base.fragment.ImagePageFragment;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.LogUtils2;

public class IntroducedFunctionActivity extends BaseActivity2 {

    private static final String TAG = IntroducedFunctionActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhand_navigation);
        FragmentManager fm = getSupportFragmentManager();
        // Finding the fragment by tag keeps a restored fragment after recreation instead of
        // stacking a second one.
        Fragment fg = fm.findFragmentByTag("newHelper");
        if (fg == null) {
            HelperFragment fragment = HelperFragment.newInstance(getIntent().getExtras());
            fm.beginTransaction().add(R.id.fragmentContainer, fragment, "newHelper").commit();
            LogUtils2.debug(TAG,"add fragment");
        } else {
            fm.beginTransaction().replace(R.id.fragmentContainer, fg, "newHelper").commit();
            LogUtils2.debug(TAG,"replace fragment");
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit slides out to the left while the screen underneath
        // holds still.
        overridePendingTransition(R.anim.hold, R.anim.slide_out_left);
    }

    public static class HelperFragment extends Fragment {

        protected ViewPager viewPager;

        /**
         * Static, so it is shared by every HelperFragment and refilled on each onCreate; the
         * adapter reads page count and ids from it.
         */
        private static int[] imageIds;

        public static HelperFragment newInstance(Bundle args) {
            HelperFragment f = new HelperFragment();
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TypedArray array = getResources().obtainTypedArray(R.array.introduce_function_drawables);
            imageIds = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                // -1 is stored for an entry that is not a resource reference.
                imageIds[i] = array.getResourceId(i, -1);
            }
            // A TypedArray must be recycled after use; the ids are already copied out.
            array.recycle();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout rlyt = (RelativeLayout) inflater.inflate(R.layout.fragment_new_navigation, container, false);
            viewPager = (ViewPager) rlyt.findViewById(R.id.myContentContainer);
            // The pages are nested inside this fragment, so the child manager is used; the state
            // adapter keeps only pages near the current one and saves the state of the others.
            FragmentManager fm = getChildFragmentManager();
            HelperPagerAdapter pageAdapter = new HelperPagerAdapter(fm);
            viewPager.setAdapter(pageAdapter);
            viewPager.setOnPageChangeListener(new PageChangeListener());

            Bundle bundle = getArguments();
            // The "fromLast" extra opens at the last image, so five drawables select index 4.
            if (bundle != null && bundle.getBoolean("fromLast")) {
                viewPager.setCurrentItem(imageIds.length - 1);
            }
            ImageButton btn = new ImageButton(getActivity());
            btn.setBackgroundResource(android.R.color.transparent);
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
            btn.setImageResource(R.drawable.function_out_btn);
            // Converts 22 dp to pixels and pads the close button on every side, which enlarges its
            // touch area.
            int padding = DensityUtils.dp2px(getActivity(), 22);
            btn.setPadding(padding, padding, padding, padding);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // These two rules pin the button to the top-right corner, above the pager.
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlyt.addView(btn, lp);
            return rlyt;
        }

        class PageChangeListener implements ViewPager.OnPageChangeListener {
            /**
             * Records the latest scroll state from onPageScrollStateChanged; the other two
             * callbacks do nothing.
             */
            private int pageState = 0;


            @Override
            public void onPageScrollStateChanged(int state) {
                pageState = state;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        }

        public class HelperPagerAdapter extends FragmentStatePagerAdapter {
            public HelperPagerAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public int getCount() {
                return imageIds.length;
            }

            @Override
            public Fragment getItem(int i) {
                // Each page gets its drawable id and its index as a string.
                return HelperImageFragment.withImage(new HelperImageFragment(), imageIds[i], i + "");
            }
        }

        public static class HelperImageFragment extends ImagePageFragment {

            @Override
            public void onClick(View v) {

            }

            @Override
            public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.newhand_navigation_fragment_image;
            }
        }

    }
}
