/*
 * Base for pager pages that each show a single drawable. withImage stores the drawable id in the
 * arguments, onCreateView inflates the subclass layout and puts the drawable in it, and the whole
 * page listens for taps.
 */
package com.elnoren.mobile.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page of a picture pager: shows the picture it was made with ({@link #withImage}) in the
 * subclass's layout; a tap on the page goes to {@link #onClick}.
 */
public abstract class ImagePageFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_IMAGE = "imageResId";
    private static final String ARG_TAG = "pageTag";

    /** Gives the fragment the picture to show and its page tag. */
    public static <T extends ImagePageFragment> T withImage(T fragment, int imageResId, String tag) {
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageResId);
        args.putString(ARG_TAG, tag);
        // Returns the same fragment, typed as it was passed in, so the call can wrap a
        // constructor.
        fragment.setArguments(args);
        return fragment;
    }

    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        int imageResId = getArguments() == null ? 0 : getArguments().getInt(ARG_IMAGE);
        // 0 is never a valid resource id, so it means no picture and the layout is shown as it is.
        if (imageResId != 0) {
            ImageView image;
            // An ImageView root takes the picture itself. Any other root gets a new centered
            // ImageView filling it, so it must be a ViewGroup, or the cast fails.
            if (root instanceof ImageView) {
                image = (ImageView) root;
            } else {
                image = new ImageView(inflater.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ((ViewGroup) root).addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            image.setImageResource(imageResId);
        }
        root.setOnClickListener(this);
        return root;
    }
}
