/*
 * Encodes the content into a QR bit matrix at the requested pixel size and turns each module into
 * a black or white ARGB pixel. It can paint a logo centred on top, then compresses the bitmap to a
 * JPEG at filePath. Every exception, whether from encoding, bitmap creation or file writing, is
 * caught and returned as false.
 */
package com.priletor.android.business.toolkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code (zxing core) into a JPEG file, optionally with a logo in the middle.
 */
public class QRCodeUtil {

    /**
     * @param logoBm   logo drawn in the centre, or null for none
     * @param filePath JPEG file to write
     * @return true when the file was written; false for empty content (zxing refuses it) or any
     * failure
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm,
                                        String filePath) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // MARGIN is the quiet zone, counted in modules, around the code; QRCodeWriter scales
            // the code so that it and the margin fill widthPix × heightPix.
            hints.put(EncodeHintType.MARGIN, 2);
            // The logo hides the middle modules, so the highest error correction is used then.
            hints.put(EncodeHintType.ERROR_CORRECTION,
                    logoBm != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
                    widthPix, heightPix, hints);

            // The pixels are row-major at index y * widthPix + x, so with a width of 300, pixel
            // (10, 2) lands at index 610.
            int[] pixels = new int[widthPix * heightPix];
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logoBm != null) {
                // The logo takes a fifth of the code's width, keeping its aspect ratio.
                int logoW = widthPix / 5;
                // The logo keeps its aspect ratio: on a 500×500 code it is 100 wide, so a 200×100
                // logo becomes 100×50, drawn at left 200 and top 225.
                int logoH = logoW * logoBm.getHeight() / logoBm.getWidth();
                int left = (widthPix - logoW) / 2;
                int top = (heightPix - logoH) / 2;
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(logoBm, null, new Rect(left, top, left + logoW, top + logoH), null);
            }

            FileOutputStream out = new FileOutputStream(filePath);
            try {
                // Quality 100 is the highest JPEG setting; the finally block closes the stream
                // whether compress returns or throws.
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
