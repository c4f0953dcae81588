/*
 * Encodes a string as a QR code with ZXing and paints the modules into a black-and-white ARGB
 * bitmap at the requested 500-pixel size. It returns null when encoding throws.
 */
package ru.ellanex.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QRCodeBitmapGenerator {

    private final static int WIDTH = 500;

    public Bitmap encodeAsBitmap(String str){

        BitMatrix result;
        Bitmap bitmap = null;

        try {
            // Null hints leave ZXing's defaults for error correction, margin and character set.
            result = new MultiFormatWriter().encode(str, BarcodeFormat.QR_CODE, WIDTH, WIDTH, null);

            int w = result.getWidth();
            int h = result.getHeight();
            // Row-major buffer, where pixel (x, y) sits at y * w + x.
            int []pixels = new int[w * h];

            for(int y = 0; y < h; y++){
                int offset = y*w;
                for(int x = 0; x < w; x++) {
                    // Set modules become black and unset ones white, all fully opaque.
                    pixels[offset + x] = result.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            bitmap = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, WIDTH, 0, 0,w, h);
        } catch (IllegalArgumentException iae) {
            // invalid input: return whatever was built so far
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }
}
