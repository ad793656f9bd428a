// Hands on to ZXing core (served): an RGBLuminanceSource of an Android bitmap (ZXing core takes
// only the pixels).
package com.google.zxing.client.android;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

public final class BitmapLuminanceSource extends LuminanceSource {
    private final LuminanceSource source;

    public BitmapLuminanceSource(Bitmap bitmap) {
        this(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap)));
    }

    private BitmapLuminanceSource(LuminanceSource source) {
        super(source.getWidth(), source.getHeight());
        this.source = source;
    }

    private static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }

    @Override
    public boolean isCropSupported() {
        return true;
    }

    @Override
    public LuminanceSource crop(int left, int top, int width, int height) {
        return new BitmapLuminanceSource(source.crop(left, top, width, height));
    }
}
