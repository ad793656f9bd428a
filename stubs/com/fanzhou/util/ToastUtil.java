// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.widget.Toast;

/** Shows short toasts (same behaviour as ToastUtils). */
public class ToastUtil {

    public static void show(Context context, String text) {
        ToastUtils.toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        ToastUtils.toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        ToastUtils.toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        ToastUtils.toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        ToastUtils.toast(context, resId, Toast.LENGTH_SHORT);
    }
}
