// Hands on to ZXing core (served): an RGBLuminanceSource of an Android bitmap, under the short
// name of an obfuscated build of the scanner app.
package com.google.zxing.client.android.b;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

public final class i extends LuminanceSource {
    private final LuminanceSource source;

    public i(Bitmap bitmap) {
        this(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels(bitmap)));
    }

    private i(LuminanceSource source) {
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
        return new i(source.crop(left, top, width, height));
    }
}
