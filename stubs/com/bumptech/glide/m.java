// Hands on to Glide 3.7 (served): the app calls Glide under the short names of an obfuscated
// build; m is Glide.with's request manager, its loads and its bitmap loads.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;

public final class m {
    private final RequestManager manager;

    private m(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(activity). */
    public static m a(Activity activity) {
        return new m(Glide.with(activity));
    }

    /** Glide.with(context). */
    public static m c(Context context) {
        return new m(Glide.with(context));
    }

    /** load(model): a URL or path text, a Uri, a File, ... */
    public Load a(Object model) {
        return new Load(manager.load(model));
    }

    /** A load of a drawable. */
    public static final class Load {
        private final DrawableTypeRequest<Object> request;

        Load(DrawableTypeRequest<Object> request) {
            this.request = request;
        }

        /** into(imageView). */
        public void a(ImageView imageView) {
            request.into(imageView);
        }

        /** downloadOnly(target): the file Glide fetched and cached. */
        public <Y extends Target<java.io.File>> Y a(Y target) {
            return request.downloadOnly(target);
        }

        /** asBitmap(). */
        public BitmapLoad j() {
            return new BitmapLoad(request.asBitmap());
        }
    }

    /** A load of a bitmap. */
    public static final class BitmapLoad {
        private BitmapRequestBuilder<Object, Bitmap> request;

        BitmapLoad(BitmapRequestBuilder<Object, Bitmap> request) {
            this.request = request;
        }

        /** override(width, height). */
        public BitmapLoad a(int width, int height) {
            request = request.override(width, height);
            return this;
        }

        /** fitCenter(). */
        public BitmapLoad g() {
            request = request.fitCenter();
            return this;
        }

        /** into(target). */
        public <Y extends Target<Bitmap>> Y b(Y target) {
            return request.into(target);
        }
    }
}
