// Replaces the maker's library (com.fanzhou): a small working replacement.
package com.fanzhou.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows toasts; calls from a background thread are posted to the main thread. */
public class ToastUtils {

    static final String NO_NETWORK = "网络不可用，请检查网络连接";

    private static Handler mainHandler;

    static void toast(final Context context, final CharSequence text, final int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            synchronized (ToastUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(r);
        }
    }

    static void toast(Context context, int resId, int duration) {
        if (context != null && resId != 0) {
            toast(context, context.getText(resId), duration);
        }
    }

    public static void show(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTextRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showNotice(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showError(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showErrorText(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongText(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, String text) {
        toast(context, text, Toast.LENGTH_LONG);
    }

    public static void showNoNetwork(Context context) {
        toast(context, NO_NETWORK, Toast.LENGTH_SHORT);
    }

    public static void showNetworkError(Context context) {
        toast(context, NO_NETWORK, Toast.LENGTH_SHORT);
    }
}
