/*
 * Decodes, downsamples, saves, rotates and measures Android bitmaps, and grabs scaled video
 * frames. Frame loading goes through loadBitmap or loadBitmapWithCache, which check bitmapCache
 * and otherwise call loadVideoFrame. That method stores its result in the cache only when
 * saveCache is true, and getCachedBitmap and clearBitmapCache read and empty the same map.
 * loadBitmap and clearBitmapCache hold the class lock while they touch the cache. The other
 * helpers keep no state: they size bitmaps against the 1920 by 1080 bounds, build fit transforms,
 * read EXIF rotation and write JPEG files.
 */
package com.renvivex.swstclient.module.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;

import core.AppInstance;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapUtil {
    /**
     * Maps a video path to its last grabbed frame. Values are soft references, so the collector
     * may clear a frame under memory pressure, and get() then yields null. A null frame is also
     * stored when grabbing fails.
     */
    private static final Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * Pixel bounds that decodeSampledBitmap applies to width and height, and that
     * calculateInSampleSize applies to the longer and shorter side.
     */
    private static final float MAX_WIDTH = 1920;
    private static final float MAX_HEIGHT = 1080;
    /**
     * Floor in pixels that decodeSampledBitmap tries to keep both decoded sides at or above when
     * it picks a sample size.
     */
    private static final int MIN_SAMPLE_SIZE = 480;

    /**
     * Fills a width*height pixel array with one color and wraps it in an RGB_565 bitmap, which has
     * no alpha channel, so any transparency in color is dropped. Both sizes must be positive for
     * Bitmap.createBitmap.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        int data[] = new int[width * height];
        for (int i = 0, index = 0; i < height; i++) {
            for (int j = 0; j < width; j++, index++) {
                data[index] = color;
            }
        }
        return Bitmap.createBitmap(data, width, height, Bitmap.Config.RGB_565);
    }


    /**
     * Writes the bitmap as a JPEG to the given path, overwriting any existing file. Null arguments
     * return at once. File and I/O errors are printed, not thrown, so callers cannot tell whether
     * the write succeeded.
     */
    public static void saveBitmap(Bitmap finalBitmap, String fileName) {
        if (finalBitmap == null || fileName == null) {
            return;
        }
        File file = new File(fileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Grabs a video frame and scales it so that its shorter side matches profileWidth
    private static Bitmap loadVideoFrame(String videoPath, int profileWidth, boolean saveCache) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                // Only downscales, and only when both sides exceed profileWidth. q divides by the
                // shorter side: a 1920x1080 frame with profileWidth 480 gives q = 1080 / 480 =
                // 2.25 and an 853x480 result, since the int cast truncates 853.3.
                if (bitmap.getWidth() > profileWidth && bitmap.getHeight() > profileWidth) {
                    float q =
                            bitmap.getWidth() < bitmap.getHeight()
                                    ? ((float) bitmap.getWidth())
                                            / (float) profileWidth
                                    : ((float) bitmap.getHeight()) / (float) profileWidth;
                    bitmap =
                            Bitmap.createScaledBitmap(
                                    bitmap,
                                    (int) (((float) bitmap.getWidth()) / q),
                                    (int) (((float) bitmap.getHeight()) / q),
                                    false);
                }
            }
        } catch (RuntimeException re) {
            // An unreadable path or source makes the retriever throw; the exception is printed and
            // bitmap keeps its last value, which is null if the throw came before the frame was
            // grabbed.
            re.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Running out of memory while grabbing or scaling discards any partial result.
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException re) {
                re.printStackTrace();
            }
        }
        // Stores the result even when it is null; loadBitmap and loadBitmapWithCache treat an
        // empty reference as a miss and grab the frame again.
        if (saveCache) {
            bitmapCache.put(videoPath, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    /**
     * Decodes a file at reduced size. It reads only the bounds first, picks a whole-number sample
     * size from the requested size, then lowers it so neither side falls under MIN_SAMPLE_SIZE
     * unless the image is already that small. Any failure to decode, including running out of
     * memory, yields a 1x1 bitmap, never null.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int width = options.outWidth;
        int height = options.outHeight;

        // Per-axis ratios are rounded, not floored, and the larger one wins. Example: 2000x1500
        // with a request of 500x200 gives 4 and round(7.5) = 8, so ratio is 8.
        final int halfW = Math.round((float) width / reqWidth);
        final int halfH = Math.round((float) height / reqHeight);
        int ratio = halfW >= halfH ? halfW : halfH;

        if (ratio < 1) {
            ratio = 1;
        }

        int inSampleSize = ratio;

        // Continuing the example, 2000 / 8 = 250 is under 480, so the size drops to 2000 / 480 =
        // 4. Integer division floors, and a side shorter than 480 pixels gives 0, which is clamped
        // to 1.
        if (width / inSampleSize < MIN_SAMPLE_SIZE) {
            inSampleSize = width / MIN_SAMPLE_SIZE;

            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
        }

        // This check runs after the width step and can lower the size further: 1500 / 4 = 375 is
        // under 480, so it becomes 1500 / 480 = 3.
        if (height / inSampleSize < MIN_SAMPLE_SIZE) {
            inSampleSize = height / MIN_SAMPLE_SIZE;

            if (inSampleSize < 1) {
                inSampleSize = 1;
            }
        }

        // Still larger than the maximum size: fall back to the requested ratio
        if ((width / inSampleSize) > MAX_WIDTH && (height / inSampleSize) > MAX_HEIGHT) {
            inSampleSize = ratio;
        }
        if (inSampleSize <= 1) {
            inSampleSize = 1;
        }
        // The decoder may round this down to a power of two, so the decoded size can be larger
        // than the arithmetic suggests.
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inDither = false;
        // RGB_565 uses two bytes per pixel and drops alpha, half the memory of ARGB_8888.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            // ignore
        }
        // A failed decode returns null, and an out-of-memory error is swallowed above. Both cases
        // end here with a 1x1 placeholder, so callers never see null.
        if (null == bitmap) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /**
     * Returns null when the path was never cached, when the cached grab failed, or when the
     * collector cleared the frame. Unlike loadBitmap, it does not take the class lock.
     */
    public static Bitmap getCachedBitmap(String path) {
        if (bitmapCache.containsKey(path)) {
            return bitmapCache.get(path).get();
        }
        return null;
    }

    /**
     * Builds a fit-center transform: it scales by the smaller axis ratio so the whole bitmap fits,
     * then centers it. Example: 200x100 into 400x400 gives scale 2 and a 400x200 image shifted by
     * (0, 100). A null bitmap yields the identity matrix.
     */
    public static Matrix createFitMatrix(Bitmap bitmap, float outWidth, float outHeight) {
        Matrix matrix = new Matrix();
        if (bitmap == null) {
            return matrix;
        }
        float widthScale = outWidth / bitmap.getWidth();
        float heightScale = outHeight / bitmap.getHeight();
        float scale = widthScale < heightScale ? widthScale : heightScale;
        matrix.postScale(scale, scale);
        matrix.postTranslate(
                (outWidth - (scale * bitmap.getWidth())) / 2,
                (outHeight - (scale * bitmap.getHeight())) / 2);
        return matrix;
    }

    /**
     * Uses the smaller axis scale, so the rect is the whole scaled image centered in the output
     * box, in output coordinates. Example: raw 200x100 and output 400x400 give scale 2 and the
     * rect (0, 100, 400, 300). right and bottom mirror left and top.
     */
    public static Rect createCenterCropRect(int rawWidth, int rawHeight, float outWidth, float outHeight) {
        Rect rect = new Rect();
        float widthScale = outWidth / rawWidth;
        float heightScale = outHeight / rawHeight;
        float scale = widthScale < heightScale ? widthScale : heightScale;
        rect.left = (int) ((outWidth - (scale * rawWidth)) / 2);
        rect.top = (int) ((outHeight - (scale * rawHeight)) / 2);
        rect.right = (int) ((outWidth - rect.left));
        rect.bottom = (int) ((outHeight - rect.top));

        return rect;
    }

    /**
     * Turns the EXIF orientation tag into degrees for rotateBitmap. Normal, missing, mirrored or
     * transposed tags give 0, and so does any read error.
     */
    public static int getExifRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns a ratio of the container's sides, picked by orientation alone; the drawable's size
     * is used only to tell portrait from landscape. Differing orientations give the ratio above 1,
     * matching ones the ratio at or below 1. Example: a portrait drawable in a 1920x1080 container
     * gives 1.78. A square drawable counts as landscape, and a null drawable gives 0.
     */
    public static float getScaleFactor(Drawable drawable, float containerWidth, float containerHeight) {
        if (drawable == null) {
            return 0.0f;
        }
        boolean isMediaPortrait = drawable.getIntrinsicHeight() > drawable.getIntrinsicWidth();
        boolean isScreenPortrait = containerHeight > containerWidth;
        float widthScale = containerWidth / containerHeight;
        float heightScale = containerHeight / containerWidth;
        float scaleFactor = isMediaPortrait ^ isScreenPortrait ? Math.max(widthScale, heightScale)
                : Math.min(widthScale, heightScale);
        return scaleFactor;
    }

    /**
     * Picks an integer sample size so the longer side fits 1920 and the shorter side fits 1080,
     * whatever the orientation. If both already fit it returns 1. Otherwise each side counts up
     * from 2 until its integer-divided size fits, and the larger count wins: 4000x3000 needs 3 for
     * both sides, since 4000 / 3 = 1333 and 3000 / 3 = 1000. options must already hold outWidth
     * and outHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        int height = options.outHeight;
        int width = options.outWidth;
        int maxValue = (width > height ? width : height);
        int minValue = (width >= height ? height : width);
        if (maxValue <= MAX_WIDTH && minValue <= MAX_HEIGHT) {
            return 1;
        }

        int inSampleSize1 = 2;
        int inSampleSize2 = 2;
        while (maxValue / inSampleSize1 > MAX_WIDTH) {
            inSampleSize1++;
        }
        while (minValue / inSampleSize2 > MAX_HEIGHT) {
            inSampleSize2++;
        }
        return (inSampleSize1 > inSampleSize2 ? inSampleSize1 : inSampleSize2);
    }

    /**
     * Returns a live cached frame when saveCache is true. Otherwise it grabs a new frame while
     * holding the class lock, so concurrent callers of this method grab one at a time.
     */
    public static synchronized Bitmap loadBitmap(String path, int profileWidth, boolean saveCache) {
        if (saveCache && bitmapCache.containsKey(path) && bitmapCache.get(path).get() != null) {
            return bitmapCache.get(path).get();
        }
        synchronized (BitmapUtil.class) {
            return loadBitmapWithCache(path, profileWidth, saveCache);
        }
    }

    /**
     * Does the same cache check without taking any lock. With saveCache false it always grabs a
     * new frame and stores nothing.
     */
    public static Bitmap loadBitmapWithCache(String path, int profileWidth, boolean saveCache) {
        if (saveCache && bitmapCache.containsKey(path) && bitmapCache.get(path).get() != null) {
            return bitmapCache.get(path).get();
        }
        return loadVideoFrame(path, profileWidth, saveCache);
    }

    /**
     * Decodes the bounds only, so no pixels are allocated. A square image is not portrait.
     */
    public static boolean isPortrait(String pictureFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pictureFile, options);
        return options.outWidth < options.outHeight;
    }

    /**
     * Clears Glide's in-memory cache for the application context and leaves bitmapCache untouched.
     * Glide requires this call on the main thread.
     */
    public static void clearGlideMemory() {
        com.bumptech.glide.Glide.get(AppInstance.getInstance().getContext()).clearMemory();
    }

    /**
     * Drops every cached reference; the bitmaps themselves are not recycled and stay usable by
     * anyone who holds them.
     */
    public static synchronized void clearBitmapCache() {
        bitmapCache.clear();
    }

    /**
     * On success, returns a rotated copy and recycles src, so callers must use only the returned
     * bitmap afterward. Degree 0, a null src or a failed createBitmap returns src unchanged.
     */
    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        Bitmap bitmap = null;
        if (degree != 0 && src != null) {
            int w = src.getWidth();
            int h = src.getHeight();
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            try {
                bitmap = Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (bitmap != null) {
                src.recycle();
                src = bitmap;
            }
        }
        return src;
    }
}
