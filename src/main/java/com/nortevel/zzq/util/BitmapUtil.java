/*
 * Re-encodes an image file as a full-quality JPEG, either in place or at a new path, and asks the
 * media scanner to index the result. checkImageSize reads only the image dimensions into two
 * static fields, and decodeBitmap then uses those fields to crop. The check must therefore run on
 * the same file just before decoding, and calls for different files must not interleave.
 */
package com.nortevel.zzq.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {

    private static int imageWidth, imageHeight;

    /**
     * 保存bitmap
     *
     * @param imagePath 输入的文件路径
     * @param savePath  输出的文件路径
     * @param overwrite 覆盖文件
     */
    public static String saveBitmap(Context cxt, String imagePath, String savePath, boolean overwrite) {

        if (TextUtils.isEmpty(imagePath)) {
            return "";
        }

        if (!checkImageSize(cxt, imagePath)) {
            return "";
        }

        Bitmap bit = BitmapUtil.decodeBitmap(cxt, imagePath);
        String path = "";
        // Overwrite writes back to the source path and ignores savePath.
        if (overwrite) {
            path = imagePath;
        } else {
            path = savePath;
        }
        File file = new File(path);

        // Any existing target is removed first, and the stream below recreates it.
        if (file.exists()) {
            file.delete();
        }

        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the maximum JPEG setting. A bitmap that failed to decode makes this
            // line throw, and the catch turns that into an empty result.
            bit.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

            Intent intent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            // The scan broadcast lets gallery apps see the new file.
            cxt.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return file.getAbsolutePath();
    }


    public static Bitmap decodeBitmap(Context cxt, String filePath) {
        Bitmap bit = BitmapFactory.decodeFile(filePath);
        if (bit != null) {
            // Crops from the origin using the size cached by checkImageSize; createBitmap throws
            // if that size is larger than the decoded bitmap.
            bit = Bitmap.createBitmap(bit, 0, 0, imageWidth, imageHeight);
        }
        return bit;
    }

    public static boolean checkImageSize(Context cxt, String filePath) {
        // 检查文件是否存在，并只读取图片尺寸
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(cxt, "读取文件不存在", Toast.LENGTH_LONG).show();
                return false;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixel memory.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            imageWidth = opts.outWidth;
            imageHeight = opts.outHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a missing file yields false; a file whose bounds cannot be read still passes.
        return true;
    }

}
