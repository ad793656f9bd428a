/*
 * Feeds a RecyclerView with image items, where each item's select type picks one of four cells:
 * add, gallery, take photo, or a selected image. Clicks on every cell go to the single
 * ImageActionListener given to setListener. The add and gallery cells request the gallery and the
 * photo cell requests the camera. A selected image reports taps on the picture or its delete
 * button, passing its holder. The images list is the caller's own reference, so the caller must
 * notify the adapter after changing it.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnoren.mobile.jiaxingshilib.R;
import com.fanzhou.common.ImageItem;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.ImageDisplayUtil;

import java.util.List;

public class ImageGridAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final List<ImageItem> images;
    private LayoutInflater inflater;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    /**
     * Package-private so the click listener classes can reach it. It must be set before any cell
     * is clicked, because every click path calls it without a null check.
     */
    ImageActionListener listener;

    public ImageGridAdapter2(Context context, List<ImageItem> images) {
        this.context = context;
        this.images = images;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        // A null list shows no items; getItemViewType and onBindViewHolder then are not called, so
        // they read the list without this check.
        return images == null ? 0 : images.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The select type is used directly as the view type. It must equal the ordinal of an
        // ImageItem.SELECT_TYPE constant to get the matching special cell.
        return images.get(position).getSelectType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Each special type has its own layout; any other view type value falls through to the
        // selected-image cell.
        if (viewType == ImageItem.SELECT_TYPE.SELECT_TYPE_ADD.ordinal()) {
            View view = inflater.inflate(R.layout.item_reply_add_image, parent, false);
            holder = new AddImageHolder(view);
        } else if (viewType == ImageItem.SELECT_TYPE.SELECT_TYPE_GALLERY.ordinal()) {
            View view = inflater.inflate(R.layout.item_reply_gallery, parent, false);
            holder = new GalleryHolder(view);
        } else if (viewType == ImageItem.SELECT_TYPE.SELECT_TYPE_TAKE_PHOTO.ordinal()) {

            View view = inflater.inflate(R.layout.item_reply_take_photo, parent, false);
            holder = new TakePhotoHolder(view);
        } else {

            View view = inflater.inflate(R.layout.item_reply_selected_image, parent, false);
            holder = new SelectedImageHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Click listeners are created anew on every bind, replacing whatever listener a recycled
        // view still had.
        if (holder instanceof AddImageHolder) {
            AddImageHolder addImageHolder = (AddImageHolder) holder;
            addImageHolder.itemView.setOnClickListener(new AddImageClickListener(this));
        } else if (holder instanceof GalleryHolder) {
            GalleryHolder galleryHolder = (GalleryHolder) holder;
            galleryHolder.itemView.setOnClickListener(new GalleryClickListener(this));
        } else if (holder instanceof TakePhotoHolder) {
            TakePhotoHolder photoHolder = (TakePhotoHolder) holder;
            photoHolder.itemView.setOnClickListener(new TakePhotoClickListener2(this));
        } else if (holder instanceof SelectedImageHolder) {
            SelectedImageHolder selectedImageHolder = (SelectedImageHolder) holder;
            // The holder keeps its item so that listener callbacks can tell which image was tapped
            // or deleted.
            selectedImageHolder.image = images.get(position);
            String uri;
            if (selectedImageHolder.image.isFromServer()) {
                uri = selectedImageHolder.image.getImgUrl();
            } else {
                uri = "file://" + selectedImageHolder.image.getImagePath();
            }
            if (uri.startsWith("file://")) {
                Glide.with(context).load(uri).into(selectedImageHolder.imageView);
            } else {
                ImageDisplayUtil.displayImage(context, selectedImageHolder.imageView,
                        uri, android.R.color.transparent, R.drawable.ic_default_image);
            }
            // One listener serves both the picture and the delete button and tells them apart by
            // view id.
            ItemClickListener itemClickListener = new ItemClickListener(selectedImageHolder);
            selectedImageHolder.imageView.setOnClickListener(itemClickListener);
            selectedImageHolder.deleteButton.setOnClickListener(itemClickListener);
        }

    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public class SelectedImageHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final ImageView imageView;
        public final Button deleteButton;
        public ImageItem image;

        public SelectedImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            deleteButton = (Button) itemView.findViewById(R.id.btnDelete);
        }
    }

    public class TakePhotoHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public TakePhotoHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public class GalleryHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public GalleryHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }

    public class AddImageHolder extends RecyclerView.ViewHolder {
        public final ImageView addImageView;
        public View itemView;

        public AddImageHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            addImageView = (ImageView) itemView.findViewById(R.id.ivAdd);
        }
    }

    private final class ItemClickListener implements View.OnClickListener {
        SelectedImageHolder holder;

        ItemClickListener(SelectedImageHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; a click from a view with any other id does
            // nothing.
            int i = view.getId();
            if (i == R.id.ivAdd) {
                listener.onGalleryRequested();
            } else if (i == R.id.ivImage) {
                listener.onImageClicked(holder);

            } else if (i == R.id.btnDelete) {
                listener.onDeleteClicked(holder);
            }
        }
    }

    /**
     * Callbacks the host implements. The holder arguments carry the tapped ImageItem in their
     * image field.
     */
    public interface ImageActionListener {
        void onDeleteClicked(SelectedImageHolder holder);

        void onImageClicked(SelectedImageHolder holder);

        void onCameraRequested();

        void onGalleryRequested();
    }
}
