/*
 * Downsamples an image file by a power of two and re-encodes it as JPEG bytes at quality 80.
 */
package com.alsanix.chexinbang.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩
 */
public class ImageUtil {

    /**
     * 按宽高缩小采样后压缩为JPEG
     * @return 压缩后的数据
     */
    public static byte[] finalCompress(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int inSampleSize = 1;
        // Doubles the sample size while the image would still be at least width by height: a
        // 4000×3000 file with target 800×600 stops at 4 and decodes at 1000×750.
        while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            // Null when the file can't be decoded.
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
