/*
 * Reads an asset file in 4 KB chunks into memory and decodes all of it as UTF-8. A missing asset
 * throws from open to the caller.
 */
package app.vpn.main.util.res;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads a file of the app's Android assets as UTF-8 text.
 */
public class AssetReader {
    private static AssetReader instance;

    private AssetReader() {
    }

    public static AssetReader getInstance() {
        if (instance == null) {
            instance = new AssetReader();
        }
        return instance;
    }

    public String readString(Context context, String assetPath) throws Exception {
        InputStream is = context.getAssets().open(assetPath);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // Closes the stream even when reading or decoding throws.
            is.close();
        }
    }
}
