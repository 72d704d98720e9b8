/*
 * Turns named image resources into BitmapDrawables. It decodes through BitmapLoader only when the
 * weak cache has no live bitmap for the name. All three loaders follow one pattern: look up the
 * name, reload and re-cache on a miss, wrap the bitmap in a new drawable, and set its target
 * density from getTargetDensity. They differ only in which context they use and whether they scale
 * the bitmap.
 */
package com.tencent.ads.channeltype.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import app.ads.pay.AdController;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Process-wide cache of decoded bitmaps keyed by resource name. References are weak, so a bitmap
 * no drawable still holds can be collected; it is then decoded again on the next request. Cleared
 * entries remain as map keys.
 */
public class DrawableLoader {
    private static DrawableLoader instance;
    /**
     * Keys are resource names. While any drawable keeps a bitmap alive, the same name keeps
     * mapping to that same bitmap.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmapCache;
    /**
     * The context bound by the first getInstance call, used by getDrawable and getScaledDrawable.
     */
    private Context context;

    private DrawableLoader(Context context) {
        this.bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
        this.context = context;
    }

    private static int getDensityDpi(Context context) {
        // Reads the density from the application context's resources rather than from the context
        // passed in.
        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    /**
     * Only the first caller's context is kept; contexts passed later are ignored.
     */
    public static DrawableLoader getInstance(Context context) {
        if (instance == null) {
            instance = new DrawableLoader(context);
        }
        return instance;
    }

    /**
     * For callers without a context at hand: the first call binds the application context.
     */
    public static DrawableLoader getInstance() {
        return getInstance(AdController.getAppContext());
    }

    // A density of 160 dpi is drawn at 120 dpi; any other density is used as is
    private static int getTargetDensity(Context context) {
        int densityDpi = getDensityDpi(context);
        return densityDpi == 160 ? 120 : densityDpi;
    }

    /**
     * Uses the given context for loading and density instead of the cached one. Each call returns
     * a new drawable sharing the cached bitmap.
     */
    public Drawable loadDrawable(Context context, String bitmapName) {
        Bitmap bitmap;
        WeakReference<Bitmap> bitmapRef;
        // The assignments inside the condition fetch the reference and its bitmap in one test. A
        // cleared reference counts as a miss, just like an absent key.
        if (((bitmapRef = this.bitmapCache.get(bitmapName)) == null) || ((bitmap = bitmapRef.get()) == null)) {
            bitmap = BitmapLoader.loadBitmap(context, bitmapName);
            if (bitmap == null) {
                // A missing resource is not cached, so every call retries the load.
                return null;
            }
            bitmapRef = new WeakReference<>(bitmap);
            // Replaces the cleared reference under the same key, so the map never holds two
            // entries for one name.
            this.bitmapCache.put(bitmapName, bitmapRef);
        }
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        // The density comes from the context passed in, not from the cached one.
        bd.setTargetDensity(getTargetDensity(context));
        return bd;
    }

    public Drawable getDrawable(String bitmapName) {
        Bitmap bitmap;
        WeakReference<Bitmap> bitmapRef;
        if (((bitmapRef = this.bitmapCache.get(bitmapName)) == null) || ((bitmap = bitmapRef.get()) == null)) {
            // Loads with the context bound at the first getInstance call.
            bitmap = BitmapLoader.loadBitmap(this.context, bitmapName);
            if (bitmap == null) {
                return null;
            }
            bitmapRef = new WeakReference<>(bitmap);
            this.bitmapCache.put(bitmapName, bitmapRef);
        }
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTargetDensity(getTargetDensity(this.context));
        return bd;
    }

    public Drawable getScaledDrawable(String src, float scale) {
        Bitmap bitmap;
        WeakReference<Bitmap> bitmapRef;
        if (((bitmapRef = this.bitmapCache.get(src)) == null) || ((bitmap = bitmapRef.get()) == null)) {
            bitmap = BitmapLoader.loadBitmap(this.context, src);
            if (bitmap == null) {
                // A missing source returns null before any scaling happens.
                return null;
            }
            bitmapRef = new WeakReference<>(bitmap);
            this.bitmapCache.put(src, bitmapRef);
        }
        Matrix matrix = new Matrix();
        // Using the same factor on both axes keeps the aspect ratio.
        matrix.postScale(scale, scale);
        // A new bitmap is made on every call and only the unscaled original is cached. For
        // example, 100x40 at scale 1.5 gives 150x60.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        BitmapDrawable bd = new BitmapDrawable(bitmap);
        bd.setTargetDensity(getTargetDensity(this.context));
        return bd;
    }
}
