/*
 * Subclassing TypeToken with List<String> keeps the element type at run time, so Gson rebuilds the
 * saved URLs as strings.
 */
package com.elnoren.mobile.notify.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson type token for the list of image URLs a reply draft keeps. The fragment field is unused.
 */
class ImageListTypeToken extends TypeToken<List<String>> {

    final NoticeDetailFragment fragment;

    ImageListTypeToken(NoticeDetailFragment fragment) {
        this.fragment = fragment;
    }
}
