/*
 * Replaces MediaScannerConnection.scanFile in tests that list it in @Config shadows. For each path
 * it inserts a row into the media provider through the context's content resolver.
 */
package com.torsaro.instasave;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's media scanner as a device runs it: each file is entered in the media provider and the
 * callback gets its content uri. Robolectric's own only records the paths.
 */
@Implements(MediaScannerConnection.class)
public class HostMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, path);
            // The table is chosen by a case-sensitive .mp4 ending: VID_1.mp4 goes to the video
            // table, and anything else, including .MP4, goes to the images table. Mime types are
            // ignored.
            Uri table = path.endsWith(".mp4") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Uri uri = context.getContentResolver().insert(table, values);
            // The callback runs synchronously on the caller's thread, once per path, with whatever
            // uri the insert returned.
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
