// Hands on to Glide 3.7 (served): j is SimpleTarget under the short names of an obfuscated
// build: a(resource, animation) is onResourceReady, g() is told when the load starts and
// a(exception, drawable) is onLoadFailed.
package com.bumptech.glide.request.b;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class j<Z> extends SimpleTarget<Z> {

    public abstract void a(Z resource, com.bumptech.glide.request.a.c<? super Z> animation);

    public void g() {
    }

    public void a(Exception e, Drawable errorDrawable) {
    }

    @Override
    public final void onResourceReady(Z resource, final GlideAnimation<? super Z> animation) {
        a(resource, animation == null ? null : new com.bumptech.glide.request.a.c<Z>() {
            @Override
            public boolean animate(Z current, ViewAdapter adapter) {
                return ((GlideAnimation<Z>) (GlideAnimation<?>) animation).animate(current, adapter);
            }
        });
    }

    @Override
    public final void onLoadStarted(Drawable placeholder) {
        g();
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        a(e, errorDrawable);
    }
}
