/*
 * Encodes text with ZXing's QRCodeWriter into a BitMatrix, then copies it into an ARGB pixel array
 * that becomes an Android Bitmap.
 */
package com.elnoren.mobile.group;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws QR codes.
 */
public class QrCodeUtils {

    private QrCodeUtils() {
    }

    /** A square black-on-white QR code of the text, size pixels wide; null when it cannot be made. */
    public static Bitmap createQrCode(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            // Row-major buffer: pixel (x, y) sits at y * size + x, so with size 200 the point (3,
            // 2) lands at 403.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }
}
