/*
 * Decodes bitmaps from resources on this class's classpath, returning null instead of throwing on
 * any failure.
 */
package com.tencent.ads.channeltype.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {
	public static final Bitmap loadBitmap(Context context, String bitmapName) {
		Bitmap bitmap = null;
		try {
			// A missing resource gives a null stream; decodeStream then returns null and the close
			// is skipped.
			InputStream is = openStream(context, bitmapName);
			bitmap = BitmapFactory.decodeStream(is);
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	public static final InputStream openStream(Context context, String name) {
		InputStream is = null;
		try {
			// The name is looked up through the class loader, not through Android assets or
			// resources, so it must be a classpath resource path.
			ClassLoader cl = BitmapLoader.class.getClassLoader();
			is = cl.getResourceAsStream(name);
		} catch (Exception e) {
			e.printStackTrace();
			is = null;
		}
		return is;
	}

}
