/*
 * Downloads an image over HTTP, either copying its raw bytes into a file or decoding it into a
 * Bitmap scaled down for a given ImageView. Both methods open a fresh HttpURLConnection, catch
 * every exception, print it and report failure by returning false or null. Both close the input
 * stream in a finally block and ignore errors from closing. The Bitmap path reads the stream
 * twice, once for bounds and once for pixels, so it buffers the stream and rewinds it between
 * reads.
 */
package com.raltabex.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 这个类用于下载图片
 *
 *
 */
public class DownloadImgUtils {

    /**
     * 根据url和文件保存文件
     * 
     * @param urlStr
     * @param file
     * @return
     */
    public static boolean downloadImgByUrl(String urlStr, File file) {
        FileOutputStream fos = null;
        InputStream is = null;

        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();

            fos = new FileOutputStream(file);

            // Copies in 512-byte chunks until read returns -1 at end of stream; a 1300-byte image
            // is written as 512, 512 and then 276 bytes.
            byte[] buf = new byte[512];
            int len = 0;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }

        // Reached only when an exception was caught, so the file may hold part of the download or
        // nothing at all.
        return false;

    }

    /**
     * 根据url下载图片 压缩图片
     * 
     * @param urlStr
     * @param imageview
     */
    public static Bitmap downloadImgByUrl(String urlStr, ImageView imageview) {
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            is = new BufferedInputStream(conn.getInputStream());
            // The mark lets the same stream be rewound after the bounds-only decode. Its read
            // limit has no bound, so the buffer keeps whatever that decode reads.
            is.mark(Integer.MAX_VALUE);

            BitmapFactory.Options opts = new BitmapFactory.Options();

            // 不加载bitmap到内存中,只读取bitmap的宽高
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills opts.outWidth and opts.outHeight
            // and returns no bitmap; those sizes feed the sample-size calculation below.
            BitmapFactory.decodeStream(is, null, opts);

            // 根据imageview的要求压缩图片
            ImageSizeUtil.ImageSize imageViewSize = ImageSizeUtil.getImageViewSize(imageview);
            opts.inSampleSize = ImageSizeUtil.caculateInSampleSize(opts, imageViewSize.width, imageViewSize.height);
            opts.inJustDecodeBounds = false;
            is.reset();
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            conn.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (IOException e) {
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }
        }
        return null;

    }
}
