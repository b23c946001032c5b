package org.valneno.sudoku3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Saves page images into the app's own storage.
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * Writes the bitmap in the given format and quality to the app's files folder, replacing the
     * page saved before, and returns the file's Uri, or null when it can't be written.
     */
    public Uri saveImage(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        File file = new File(context.getFilesDir(), "print_page." + format.name().toLowerCase(Locale.ROOT));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            Log.e(TAG, "saveImage", e);
            return null;
        }
        return Uri.fromFile(file);
    }
}
