/*
 * Shows one photo, fetched from a URL, in a zoomable photo view with a loading bar, and reports
 * taps to a host listener. The URL travels through the fragment arguments set in newInstance and
 * is read back in onCreate. Loading starts in onActivityCreated, after onCreateView has found
 * photoView, so the view exists when the loader receives it. Images are decoded as RGB_565 and
 * kept in neither memory nor disk cache.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.elnoren.mobile.group.widget.PhotoView;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.image.loader.DisplayOptions;
import com.fanzhou.image.loader.ImageDisplayer;
import com.fanzhou.image.loader.ImageLoader2;

/**
 * 照片预览
 *
 */
public class PhotoPreviewFragment extends Fragment {
    /**
     * Key under which newInstance stores the photo URL in the arguments bundle.
     */
    private static final String ARG_URL = "url";
    private String url;

    private ImageLoader2 imageLoader;
    private DisplayOptions displayOptions;

    private PhotoView photoView;
    ProgressBar loadingBar;

    Activity activity;

    OnPhotoActionListener listener;

    /**
     * Use this factory rather than the constructor, so the URL is kept in the arguments and
     * survives re-creation of the fragment.
     */
    public static PhotoPreviewFragment newInstance(String url) {
        PhotoPreviewFragment instance = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the url is null, and that null is later passed to the loader as is.
        url = getArguments()!=null ? getArguments().getString(ARG_URL) : null;

        imageLoader = ImageLoader2.getInstance();
        initDisplayOptions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.preview_photo_item, container, false);
        activity = getActivity();
        photoView = (PhotoView) rootView.findViewById(R.id.mPhotoView);
        // The progress bar id comes from the io.vov.vitamio R class, not from the app's own R.
        loadingBar = (ProgressBar) rootView.findViewById(io.vov.vitamio.R.id.pbLoading);

        // Taps on the photo go to PhotoViewTapListener, which calls onClose; taps on the view go
        // to PanelSlideListener.
        photoView.setOnPhotoTapListener(new PhotoViewTapListener(this));
        photoView.setOnViewTapListener(new PanelSlideListener(this));
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so photoView is already set when loading begins.
        loadImage(url);
    }

    private void initDisplayOptions() {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // RGB_565 takes two bytes per pixel against four for ARGB_8888, halving the memory used by
        // a large photo.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565;

        // With both caches off, each load fetches and decodes the image again.
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .setDefaultImage(0)
                .setDisplayer(new ImageDisplayer(30))
                .setCacheInMemory(false)
                .setCacheOnDisk(false)
                .setDecodingOptions(bitmapOptions)
                .build();
    }

    /**
     * Needs photoView, so it must not run before onCreateView; calling it again with another URL
     * replaces the shown photo, and load status goes to ImageLoadStatusListener.
     */
    public void loadImage(String url) {
        imageLoader.displayImage(
                url,
                photoView,
                displayOptions,
                new ImageLoadStatusListener(this),
                null);
    }

    /**
     * The listener may stay null; PhotoViewTapListener checks for that before calling it.
     */
    public void setListener(OnPhotoActionListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoActionListener {
        /**
         * Called when the photo itself is tapped.
         */
        void onClose();

        void onSave();

        /** The photo was swiped; hosts that show bars over it may toggle them. */
        default void onPageSlide() {
        }
    }
}
