/*
 * Replaces DownloadManager.Request.setDestinationInExternalPublicDir, so the destination is a file
 * uri under Environment.getExternalStorageDirectory().
 */
package com.torsaro.instasave;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

/**
 * The host's DownloadManager.Request as a device gives it to an app with legacy storage, as this
 * app (target SDK 28) has: any folder under external storage is made and taken as the destination.
 * Robolectric's own allows only the standard folders on SDK 29 and later.
 */
@Implements(DownloadManager.Request.class)
public class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {

    /**
     * Robolectric injects the request being shadowed, so the destination is set on the real
     * object, and that request is what the chained call returns.
     */
    @RealObject
    private DownloadManager.Request request;

    @Implementation
    protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
        // A device's public folders lie in external storage; Robolectric's lie elsewhere.
        File folder = new File(Environment.getExternalStorageDirectory(), dirType);
        // Only the dirType folder is made. For dirType X and subPath a/b.mp4, the file is
        // X/a/b.mp4 under external storage, and folder a is not created.
        folder.mkdirs();
        return request.setDestinationUri(Uri.fromFile(new File(folder, subPath)));
    }
}
