// Hands on to Glide 3.7 (served): the short name an obfuscated build gives GlideAnimation.
package com.bumptech.glide.request.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface c<R> extends GlideAnimation<R> {
}
