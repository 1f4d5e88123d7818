/*
 * Starts ClipboardMonitorService under Robolectric, puts text on the clipboard, and checks what
 * the service does in response. A post link must produce one DownloadManager request for the
 * post's media and one row in MediaProvider's matching table. Other text, or a page without the
 * post data, must produce nothing. ShadowDownloadManager records the requests, so nothing is
 * fetched. The LegacyDownloadRequest shadow is added for every test in the class.
 */
package com.torsaro.instasave.service;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.torsaro.instasave.LegacyDownloadRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import stubs.MediaProvider;
import stubs.PostSite;

import static com.torsaro.instasave.Host.settle;
import static com.torsaro.instasave.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LegacyDownloadRequest.class)
public class ClipboardMonitorServiceTest {

    private PostSite site;
    private ClipboardMonitorService service;
    private ShadowDownloadManager downloads;

    @Before
    public void setUp() throws Exception {
        // Registered before the service starts, so the media row it inserts can be queried in
        // enqueued().
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        site = new PostSite(new File("stubs/posts"));
        // setupService creates the service, so it is already running when copy() changes the
        // clipboard.
        service = Robolectric.setupService(ClipboardMonitorService.class);
        downloads = shadowOf((DownloadManager) service.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private void copy(String text) {
        ((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    /**
     * Waits for exactly one request, then checks its URL and destination and the media row for it.
     * The file name must be the prefix, digits and the suffix, so IMG_42.jpg fits the photo
     * pattern and IMG_.jpg does not.
     */
    private String enqueued(Uri table, String prefix, String suffix, String mediaUrl) throws Exception {
        waitFor(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals(mediaUrl, request.getUri().toString());
        String path = request.getDestination().getPath();
        File folder = new File(Environment.getExternalStorageDirectory(), "InstaSave");
        // The file must go straight into InstaSave, not into a folder below it.
        assertEquals(folder.getPath(), new File(path).getParent());
        String name = new File(path).getName();
        // Puts the name in the failure message so a wrong name is shown.
        assertTrue(name, name.matches(prefix + "\\d+" + suffix));
        // Only the table's first row is checked; try-with-resources closes the cursor.
        try (Cursor rows = service.getContentResolver().query(table, new String[]{"_data"}, null, null, null)) {
            assertTrue(rows.moveToFirst());
            assertEquals(path, rows.getString(0));
        }
        return path;
    }

    @Test
    public void copiedPhotoLinkEnqueuesThePhoto() throws Exception {
        copy("https://www.instagram.com/p/photo1/");
        // The media URL is photo.jpg under the post's own path.
        enqueued(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "IMG_", "\\.jpg", "https://www.instagram.com/p/photo1/photo.jpg");
    }

    @Test
    public void copiedVideoLinkEnqueuesTheVideo() throws Exception {
        copy("https://www.instagram.com/p/video1/");
        enqueued(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "VID_", "\\.mp4", "https://www.instagram.com/p/video1/video.mp4");
    }

    @Test
    public void otherTextAndPagesWithoutSharedDataEnqueueNothing() throws Exception {
        // Three copies that must all be ignored: another host, plain text, and the media path of
        // photo1.
        copy("https://www.example.org/p/photo1/");
        copy("just some text");
        copy("https://www.instagram.com/p/photo1/media/");
        // There is nothing to wait for here, so the test settles once and then expects no request.
        settle();
        assertEquals(0, downloads.getRequestCount());
    }
}
