// Hands on to ZXing core (served): the barcode formats a scanner reads, under the short names
// of an obfuscated build of the scanner app (b: product codes, c: other 1D codes, d: QR codes).
package com.google.zxing.client.android;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;

public final class u_2 {
    public static final Collection<BarcodeFormat> b = Collections.unmodifiableSet(EnumSet.of(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED));
    public static final Collection<BarcodeFormat> c;
    public static final Collection<BarcodeFormat> d = Collections.unmodifiableSet(EnumSet.of(BarcodeFormat.QR_CODE));

    static {
        EnumSet<BarcodeFormat> oneD = EnumSet.copyOf(b);
        oneD.addAll(Arrays.asList(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR));
        c = Collections.unmodifiableSet(oneD);
    }

    private u_2() {
    }
}
